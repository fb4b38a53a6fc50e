package norlenor.com.myapplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric uses this in place of UIApplication in tests (the Test<Name> convention): each test starts the app as a
 * new process would, with the app's singletons empty.
 */
public class TestUIApplication extends UIApplication {
    private static final String[] SINGLETONS = {
            "norlenor.com.myapplication.utils.Constants",
            "norlenor.com.myapplication.helpers.LoadingManagerNEW",
            "norlenor.com.myapplication.models.Slideshow",
            "norlenor.com.myapplication.RenderController",
            "norlenor.com.myapplication.helpers.share.ShareManager",
            "ads.AdsController",
    };

    @Override
    public void onCreate() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    // Only static fields of the class's own type, the singleton instance, are
                    // cleared; other static state carries over between tests.
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (Exception e) {
                // A renamed class fails every test at once instead of leaking state between them.
                throw new RuntimeException(e);
            }
        }
        // Cleared before super.onCreate, so the app's own start-up builds fresh singletons.
        super.onCreate();
    }
}
