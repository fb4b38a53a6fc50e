/*
 * Fragment-based base activity that only holds public native-ad fields, with no behaviour.
 */
package norlenor.com.myapplication;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class MasterFragmentActivity extends FragmentActivity {
    public View nativeAd;
    public String nativeSuffix = "";
    public boolean nativeShowed = false;
}
