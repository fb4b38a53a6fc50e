/*
 * Text editor screen. At start it shows the temporary bitmap as the background, loads the style
 * definitions from the asset XML into the preview view, and restores the last saved colour. It
 * builds two horizontal lists, style icons and colours, whose taps change the preview. Each edit
 * of the input is mirrored into the preview. Done writes the text, colour and full alpha into
 * Constants and returns RESULT_OK. Blank text closes the screen without setting a result.
 */
package norlenor.com.myapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivo.StyleGeneratorView;

import java.io.IOException;
import java.util.ArrayList;

import norlenor.com.myapplication.MasterActivity;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.adapters.ResourceAdapter;
import norlenor.com.myapplication.adapters.TextColorsAdapter;
import norlenor.com.myapplication.helpers.collage.CollageController;
import norlenor.com.myapplication.presenters.TextEditPresenter;
import norlenor.com.myapplication.utils.Constants;

/**
 * The text screen: the text typed, its style and colour, previewed over the collage; done hands them to the editor through Constants
 */
public class TextEditActivity extends MasterActivity implements ResourceAdapter.IOnResClickListener, TextColorsAdapter.IOnColorClickListener {
    /**
     * Asset file read once in onCreate for the list of text styles.
     */
    private static final String TEXT_STYLES = "text_styles.xml";

    private ImageView background;
    private StyleGeneratorView stylePreview;
    private EditText textInput;
    private RecyclerView styleList;
    private RecyclerView colorList;
    private Button done;
    TextEditPresenter mTextEditPresenter;
    /**
     * Colour picked on this screen. It starts from Constants and is written back only when done is
     * pressed.
     */
    int styleColor;

    public static Intent getIntent(Context context) {
        return new Intent(context, TextEditActivity.class);
    }

    private void findViews() {
        background = findViewById(R.id.background);
        stylePreview = findViewById(R.id.stylePreview);
        textInput = findViewById(R.id.textInput);
        styleList = findViewById(R.id.styleList);
        colorList = findViewById(R.id.colorList);
        done = findViewById(R.id.done);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        findViews();
        mTextEditPresenter = new TextEditPresenter(this);

        // With no temporary bitmap, the background keeps whatever the layout gives it.
        if (Constants.getInstance().getTmpBitmap() != null) {
            background.setImageBitmap(Constants.getInstance().getTmpBitmap());
        }

        stylePreview.setTypefaceHashMap(mTextEditPresenter.getAllTypefacesAndNames(this));
        try {
            // A read failure is only logged, and the screen still opens.
            stylePreview.loadTextStyles(mTextEditPresenter.getStringFromInputStream(getAssets().open(TEXT_STYLES)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Applies the style at the view's current index again, now that the styles have been
        // loaded.
        stylePreview.setCurrentTextStyleByIndex(stylePreview.getIndexOfCurrentTextStyle());
        styleColor = Constants.getInstance().getCurrentStyleColor();
        stylePreview.setColor(styleColor);
        // The preview starts empty to match the input field, which is never prefilled.
        stylePreview.setText("");

        styleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTextEditPresenter.prepareStyleIcons(this);

        // Each entry of Constants.colors is hex digits without '#'. For example "FF0000" becomes
        // 0xFFFF0000. parseColor throws on a malformed entry.
        ArrayList<Integer> colors = new ArrayList<>();
        for (String color : Constants.getInstance().colors) {
            colors.add(Color.parseColor("#" + color));
        }
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(new TextColorsAdapter(this, R.layout.item_text_color, colors, 0, this));

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                stylePreview.setText(s.toString());
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Whitespace-only input counts as empty. The screen closes with the default
                // RESULT_CANCELED, and Constants is left unchanged.
                if (text.trim().isEmpty()) {
                    finish();
                    return;
                }
                Constants.getInstance().setCurrentText(text);
                Constants.getInstance().setCurrentStyleColor(styleColor);
                // Every new text starts fully opaque (alpha 255).
                Constants.getInstance().setTextAlpha(255);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void setStyleAdapter(ArrayList<Integer> drawables) {
        // The highlighted item is the preview's current style index, so the list opens on the
        // style already in use.
        styleList.setAdapter(new ResourceAdapter(this, stylePreview.getIndexOfCurrentTextStyle(), drawables, (int) UIApplication.WIDTH, this));
    }

    @Override
    public void onResItemClick(Integer resId, int pos) {
        // The tapped position is used directly as the style index, so the icon order must follow
        // the order of the styles in the XML.
        stylePreview.setCurrentTextStyleByIndex(pos);
        stylePreview.invalidate();
    }

    @Override
    public void onColorItemClick(int color, int pos) {
        // Kept in styleColor as well as on the preview, so done can save it.
        styleColor = color;
        stylePreview.setColor(color);
        stylePreview.invalidate();
    }

    /**
     * Crops the bitmap to the bounds of its opaque pixels
     */
    public static Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        Rect border = CollageController.getMaskBorder(sourceBitmap);
        // With an empty border the source bitmap itself is returned, not a copy. Otherwise the
        // result is the sub-rectangle given by the border.
        if (border.isEmpty()) {
            return sourceBitmap;
        }
        return Bitmap.createBitmap(sourceBitmap, border.left, border.top, border.width(), border.height());
    }
}
