/*
 * Reads and writes booleans in a private preferences file named after the package; init has to run
 * first, or preferences is still null.
 */
package norlenor.com.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        // apply saves in the background without blocking.
        preferences.edit().putBoolean(key, value).apply();
    }
}
