/*
 * Dialog that only applies the app's Dialog theme, with no content of its own.
 */
package norlenor.com.myapplication.dialogs;

import android.app.Dialog;
import android.content.Context;

import norlenor.com.myapplication.R;

public class CropDialog extends Dialog {

    public CropDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
