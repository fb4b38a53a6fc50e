/*
 * Walks the chain of wrapped base contexts until it meets an Activity; returns null if the chain
 * ends first, e.g. for an application context.
 */
package norlenor.com.myapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class Utilities {

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
