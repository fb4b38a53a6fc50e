/*
 * Shows a one-button help dialog: onCreate inflates dialog_rssm, looks up its views, tints the
 * text with the app's applyPopupTextColor and makes the ok button dismiss it.
 */
package norlenor.com.myapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;

/**
 * The editor's help: how a photo is moved, scaled and turned in its cell.
 */
public class RSSMDialog extends Dialog {
    private TextView text;
    private TextView ok;

    public RSSMDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    private void findViews() {
        text = findViewById(R.id.text);
        ok = findViewById(R.id.ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rssm);
        // findViews has to follow setContentView; before it the lookups return null and the next
        // line would throw.
        findViews();
        text.setTextColor(UIApplication.getColor("applyPopupTextColor"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
