package norlenor.com.myapplication.dialogs;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.adapters.AdapterWithNative;

/**
 * Base of the dialogs whose lists keep slots for native ads: the list data, the ad slots and the real item positions
 */
public class NativeDialog extends Dialog {
    protected Context mContext;
    protected ArrayList<Object> mData = new ArrayList<>();
    protected ArrayList<Integer> nativePositions = new ArrayList<>();
    protected ArrayList<Integer> listOfRealPositions = new ArrayList<>();
    protected AdapterWithNative mAdapter;

    public NativeDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        mContext = context;
    }
}
