/*
 * Keeps one shared FirebaseAnalytics handle and logs named events through it. init must run with a
 * context before either log method, or events are dropped without error.
 */
package ads.events;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FA {
    private static FA instance;
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static FA getInstance() {
        if (instance == null)
            instance = new FA();
        return instance;
    }

    private FA() {
    }

    public void init (Context context){
        // Only the first context given is used; later init calls keep the existing handle.
        if(mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void log(String eventName, String key, String value){
        // Any null argument, or a missing init, makes the call a no-op instead of throwing.
        if(mFirebaseAnalytics != null && eventName != null && key != null && value != null){
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            mFirebaseAnalytics.logEvent(eventName,bundle);
        }
    }

    public static void log(String eventName, Bundle bundle){
        if(mFirebaseAnalytics != null && eventName != null && bundle != null){
            mFirebaseAnalytics.logEvent(eventName,bundle);
        }
    }

}
