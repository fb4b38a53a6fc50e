/*
 * Offers photo or video sharing. Photo starts PhotoFinishActivity and closes the dialog; video
 * only sets isVideoChoose and closes, so the caller has to read that flag once the dialog is gone.
 */
package norlenor.com.myapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.activities.PhotoFinishActivity;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Only the video button sets it, and nothing here resets it to false.
     */
    public boolean isVideoChoose = false;

    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                getContext().startActivity(PhotoFinishActivity.getActivityIntent(getContext()));
                dismiss();
                break;
            case R.id.video:
                isVideoChoose = true;
                dismiss();
                break;
        }
    }
}
