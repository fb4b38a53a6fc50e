package norlenor.com.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.utils.Constants;

/**
 * The start: boots the app from its manifest (UIApplication.onCreate), launches the manifest's launcher activity
 * and writes a screenshot to target/screenshots/main.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        File file = screenshot(activity, "main");
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }

    // Starts the manifest's launcher activity as the home screen would, and lets its start-up run out
    public static Activity launch() throws Exception {
        Activity activity = open();
        // Fifteen seconds of looper time lets the loading panel and other delayed start-up work
        // finish.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        return activity;
    }

    // Starts the manifest's launcher activity as the home screen would; its start-up (the loading panel) is still running
    public static Activity open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity named in the manifest. With no launcher the intent is null and
        // this throws; asSubclass throws if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is ready to
        // draw.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    // Draws the activity's window into target/screenshots/<name>.png
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    // Draws a view (a dialog's window: dialog.getWindow().getDecorView()) into target/screenshots/<name>.png
    public static File screenshot(View view, String name) throws Exception {
        return save(drawn(view), name);
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap drawn(View view) {
        return Constants.getInstance().loadBitmapFromView(view);
    }

    public static File save(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory, the module root under mvn test, and a
        // file of the same name is overwritten.
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on the first save.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
