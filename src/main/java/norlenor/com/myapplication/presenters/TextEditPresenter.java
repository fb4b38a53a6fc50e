/*
 * Prepares data for the text editing screen. It sorts the text-style drawables by number and
 * passes them to the activity, reads a stream into a string, and loads every font under
 * assets/fonts into a map keyed by base name. Read and IO failures are printed rather than thrown,
 * so callers get partial or empty results.
 */
package norlenor.com.myapplication.presenters;

import android.content.Context;
import android.graphics.Typeface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import norlenor.com.myapplication.activities.TextEditActivity;
import norlenor.com.myapplication.helpers.ResourcesHelper;

/**
 * This class will handle the logic of manipulating the presenter of text edit
 * TextEditPresenter extends {@link Presenter}
 */
public class TextEditPresenter extends Presenter {


    TextEditActivity mTextEditActivity;

    public TextEditPresenter(TextEditActivity textEditActivity) {
        mTextEditActivity = textEditActivity;
    }

    public void prepareStyleIcons(Context context) {
        ArrayList<String> names = ResourcesHelper.getNamesForPrefixWithDigits("video_maker_text_style_");
        // sort by the numeric suffix after the prefix
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The prefix "video_maker_text_style_" is 23 characters long, so the substring is
                // the numeric suffix, and style 2 sorts before style 10.
                int i1 = Integer.parseInt(o1.substring(23));
                int i2 = Integer.parseInt(o2.substring(23));
                return i1 - i2;
            }
        });

        ArrayList<Integer> drawables = new ArrayList<>();
        for (String s : names) {
            drawables.add(ResourcesHelper.getRes(s, context));
        }

        mTextEditActivity.setStyleAdapter(drawables);
    }

    /**
     * Reads the whole stream with the platform default charset; each line is followed by '\n',
     * including the last. An IOException returns what was read so far.
     */
    public String getStringFromInputStream(InputStream inputStream) {


        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader also closes the wrapped stream passed in.
                    bufferedReader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return builder.toString();

    }

    /**
     * Get all available typefaces from assets/fonts/ directory and return them by name
     *
     * @param context context to retreive typefaces
     * @return map of available typefaces keyed by file name without extension
     */
    public HashMap<String, Typeface> getAllTypefacesAndNames(Context context) {
        HashMap<String, Typeface> typefaces = new HashMap<>();
        try {
            // An IOException here returns an empty map, or the fonts loaded so far.
            String[] fileList = context.getAssets().list("fonts");

            for (String file : fileList) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);

                if (file.split("\\.").length > 1) {
                    // The key is the text before the first dot, so "Name.Bold.ttf" maps to "Name",
                    // and a later file with the same key replaces the earlier one.
                    typefaces.put(file.split("\\.")[0], typeface);
                } else {
                    typefaces.put(file, typeface);
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }


        return typefaces;
    }
}
