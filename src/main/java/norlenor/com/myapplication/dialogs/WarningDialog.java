/*
 * Shows a warning dialog whose message depends on the type given to the constructor (crop or
 * filters), with the text colored from the application's color table. Tapping the video or photo
 * image records VIDEO or PHOTO in myType and then dismisses the dialog. Callers read myType once
 * the dialog is dismissed; it stays 0 if the dialog closes without either image being tapped.
 */
package norlenor.com.myapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;

public class WarningDialog extends Dialog {
    /**
     * Compared only against the constructor's type: any value other than CROP selects the filters
     * message.
     */
    public static int CROP = 1;
    public static int FILTER = 0;
    public static final int PHOTO = 2;
    public static final int VIDEO = 1;
    private Guideline guideline;
    private Guideline guideline6;
    private Guideline guideline9;
    private Guideline guideline10;
    private ImageView bg;
    private ImageView video;
    private ImageView photo;
    private ImageView preview;
    /**
     * Holds 0 until a tap sets VIDEO (1) or PHOTO (2).
     */
    public int myType;
    int type;

    private void findViews() {
        guideline = findViewById(R.id.guideline);
        guideline6 = findViewById(R.id.guideline6);
        guideline9 = findViewById(R.id.guideline9);
        guideline10 = findViewById(R.id.guideline10);
        bg = findViewById(R.id.bg);
        video = findViewById(R.id.video);
        photo = findViewById(R.id.photo);
        preview = findViewById(R.id.preview);


    }

    public WarningDialog(@NonNull Context context, int type) {
        super(context, R.style.Dialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning);
        // Must follow setContentView, since the looked-up views exist only once the layout is
        // inflated.
        findViews();
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so a dismiss listener already sees the choice.
                myType = WarningDialog.VIDEO;
                dismiss();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myType = WarningDialog.PHOTO;
                dismiss();
            }
        });
        TextView text = findViewById(R.id.text);
        text.setTextColor(UIApplication.getColor("applyPopupTextColor"));
        // For example, type 1 shows the crop warning, and type 0 or 5 shows the filters warning.
        if (type == CROP)
            text.setText(getContext().getString(R.string.warning_text_crop));
        else
            text.setText(getContext().getString(R.string.warning_text_filters));
    }
}
