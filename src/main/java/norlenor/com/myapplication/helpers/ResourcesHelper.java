/*
 * Finds drawables by name at run time by reflecting over the public fields of the generated
 * R.drawable class, then counts them, lists their names or resolves each name to an id through
 * Resources.getIdentifier. The WithDigits variants keep only names whose character right after the
 * prefix is a digit. Further helpers count asset files, check for or look up one drawable by name,
 * and copy a Bitmap.
 */
package norlenor.com.myapplication.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import norlenor.com.myapplication.R;

public class ResourcesHelper {
    /**
     * With prefix "bg", the names "bg1" and "bg12a" count while "bg" and "bgx" do not; the length
     * check keeps charAt from reading past the end of the name.
     */
    public static int countDrawableWithDigits(String prefix)
    {
        int count=0;
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields)
            if (field.getName().startsWith(prefix) && field.getName().length() > prefix.length() && Character.isDigit(field.getName().charAt(prefix.length())))
                ++count;
        return count;
    }

    /**
     * Every name starting with the prefix counts, including a name equal to the prefix; an empty
     * prefix counts all fields.
     */
    public static int countDrawable(String prefix)
    {
        int count=0;
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields)
            if (field.getName().startsWith(prefix))
                ++count;
        return count;
    }

    /**
     * Counts the entries that list returns for the asset folder; a null result and an IO failure
     * both give 0.
     */
    public static int countFilesFromAssets(Context context, String path)
    {
        AssetManager assetManager = context.getResources().getAssets();
        try {
            String[] files = assetManager.list(path);
            if(files!=null)
                return files.length;
            else
                return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static ArrayList<Integer> getResourcesIdsForPrefix(String prefix, Context context) {
        ArrayList<Integer> list = new ArrayList<>();
        // getFields returns fields in no particular order, so the list order need not follow the
        // numbers in the names.
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields)
        {
            if (field.getName().startsWith(prefix)) {
                // Looks the id up by the field's name through getIdentifier instead of reading the
                // field's value.
                list.add(context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName()));
            }
        }
        return list;
    }

    public static ArrayList<Integer> getResourcesIdsForPrefixWithDigits(String prefix, Context context) {
        ArrayList<Integer> list = new ArrayList<>();
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields)
        {
            if (field.getName().startsWith(prefix) && field.getName().length() > prefix.length() && Character.isDigit(field.getName().charAt(prefix.length())))
                list.add(context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName()));
        }
        return list;
    }

    public static ArrayList<String> getNamesForPrefix(String prefix)
    {
        ArrayList<String> names = new ArrayList<>();
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields) {
            if (field.getName().startsWith(prefix))
                names.add(field.getName());
        }
        return names;
    }

    /**
     * Stricter than the other digit filter: the whole rest of the name after the prefix must parse
     * as an int, so "bg12" is kept, but "bg12a" and "bg99999999999" (beyond int range) are not.
     */
    public static ArrayList<String> getNamesForPrefixWithDigits(String prefix)
    {
        ArrayList<String> names = new ArrayList<>();
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields) {
            if (field.getName().startsWith(prefix))
            {
                String temp=field.getName().substring(prefix.length());
                if(temp.length() > 0 && Character.isDigit(field.getName().charAt(prefix.length())) && isNumber(temp))
                    names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * Integer.valueOf throws NumberFormatException on non-numeric or out-of-range text, which
     * becomes false here.
     */
    private static boolean isNumber(String name)
    {
        try {
            Integer.valueOf(name);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Returns 0 when no drawable has that name.
     */
    public static int getRes(String name,Context context)
    {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static boolean isExist(String name,Context context)
    {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName())!=0;
    }

    public static Bitmap copy(Bitmap source)
    {
        // Makes a mutable copy with the same pixel config and leaves the source unchanged.
        return source.copy( source.getConfig(), true );
    }
}
