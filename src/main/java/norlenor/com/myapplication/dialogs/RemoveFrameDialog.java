/*
 * Shows a yes/no question from the dialog_remove_frame layout and reports the answer to an
 * optional IOnYesNoClicked callback given through setInstance. Each button notifies the callback
 * first, if there is one, and then dismisses, so the callback runs while the dialog is still
 * showing. Without a callback the buttons only close it.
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
 * Asks whether the frame's thickness and corners go back to none.
 */
public class RemoveFrameDialog extends Dialog {
    private TextView text;
    private TextView yes;
    private TextView no;
    /**
     * May stay null; it is read at click time, so setting it any time before a press works.
     */
    IOnYesNoClicked instance;

    public RemoveFrameDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    public void setInstance(IOnYesNoClicked instance) {
        this.instance = instance;
    }

    private void findViews() {
        text = findViewById(R.id.text);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remove_frame);
        findViews();
        text.setTextColor(UIApplication.getColor("applyPopupTextColor"));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instance != null) {
                    instance.onYesClicked();
                }
                dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instance != null) {
                    instance.onNoClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * One method runs per button press; closing the dialog any other way calls neither.
     */
    public interface IOnYesNoClicked {
        void onYesClicked();

        void onNoClicked();
    }
}
