/*
 * A bare dialog using the R.style.Dialog theme, with no layout or behavior.
 */
package norlenor.com.myapplication.dialogs;

import android.app.Dialog;
import android.content.Context;

import norlenor.com.myapplication.R;

public class MusicDialog extends Dialog {

    public MusicDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
