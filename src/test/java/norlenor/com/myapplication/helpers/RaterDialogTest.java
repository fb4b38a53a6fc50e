/*
 * Tests when RaterDialog shows, which depends on launch counts and days kept in SharedPreferences,
 * and what each rating does. Each launch starts the main screen through StartApp.launch, builds a
 * new RaterDialog with the given preferences, 1 day, a launch count and 4, and calls show.
 * Scenarios use separately named preference files, so state saved by one does not carry into
 * another. rate presses the rating bar at a fraction of its width; started intents are read off
 * the application shadow, and screenshot composites the activity and dialog windows.
 */
package norlenor.com.myapplication.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RaterDialogTest {
    /**
     * The low-rating mail must go to mailto: plus this address.
     */
    private static final String MAIL = "feedback@example.com";
    /**
     * The store scheme is tried first, and the web page below only when nothing handles it.
     */
    private static final String STORE_PAGE = "market://details?id=norlenor.com.myapplication";
    private static final String PLAY_PAGE = "http://play.google.com/store/apps/details?id=norlenor.com.myapplication";

    @Test
    public void appearsOnceTheLaunchCountIsReachedAndNotBefore() throws Exception {
        SharedPreferences prefs = prefs("APP_RATER_SHARED_PREFS");  // where the rater keeps its count when given no preferences
        // Launches 1 and 2 only add to the count, so 2 is stored after them; the third reaches 3
        // and shows.
        assertFalse("launch 1", launchWithRater(null, 3).isShowing());
        assertFalse("launch 2", launchWithRater(null, 3).isShowing());
        assertEquals(2, prefs.getInt("APP_RATER_ACTIONS", 0));
        RaterDialog rater = launchWithRater(null, 3);
        assertTrue("launch 3", rater.isShowing());
        screenshot(rater, "rater");
        rater.dismiss();

        // then it counts again from zero, and asks again only when the set days (here 1) have passed since it last asked
        assertFalse(launchWithRater(null, 3).isShowing());
        assertFalse(launchWithRater(null, 3).isShowing());
        // The count is reached again, but the last prompt is less than a day old.
        assertFalse("count reached within the day", launchWithRater(null, 3).isShowing());
        // The last prompt time is moved back by hand; commit writes synchronously, so the next
        // launch reads the new value.
        prefs.edit().putLong("APP_RATER_LAST_PROMPT", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)).commit();
        assertFalse("two hours are not a day", launchWithRater(null, 3).isShowing());
        prefs.edit().putLong("APP_RATER_LAST_PROMPT", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        assertTrue("two days later", launchWithRater(null, 3).isShowing());
    }

    @Test
    public void aHighRatingOpensTheStorePageALowOneOffersTheFeedbackMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RaterDialog rater = launchWithRater(prefs("high"), 1);
        // 0.9 of the width lands on the fifth star, asserted next.
        rate(rater, 0.9f);
        assertEquals(5, (int) ((RatingBar) rater.findViewById(R.id.ratingBar)).getRating());
        assertView(STORE_PAGE, shadowOf(app).getNextStartedActivity());
        assertFalse(rater.isShowing());
        // The same preferences name keeps the rated state, so the next launch stays silent.
        assertFalse("rated: never asks again", launchWithRater(prefs("high"), 1).isShowing());

        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the store link fails and only the registered browser page can open.
        shadowOf(app).checkActivities(true);  // no store app on this device, only a browser
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_PAGE));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, resolveInfo("com.example.browser"));
        rate(launchWithRater(prefs("browser"), 1), 0.9f);
        assertView(PLAY_PAGE, shadowOf(app).getNextStartedActivity());

        // With the browser removed neither intent resolves, so the dialog shows its error toast
        // and records no rating.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(browser, "com.example.browser");  // neither
        rater = launchWithRater(prefs("none"), 1);
        rate(rater, 0.9f);
        assertEquals("Error while rating this app, please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse("not rated: it will ask again", rater.isAlreadyShown());
        // Checking is turned off again for the mail chooser that follows.
        shadowOf(app).checkActivities(false);

        rater = launchWithRater(prefs("low"), 1);
        // 0.1 of the width is a low rating: the bar hides, and the yes and no buttons show with
        // the feedback message.
        rate(rater, 0.1f);
        assertTrue("the feedback offer", rater.isShowing());
        assertEquals(View.GONE, rater.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.VISIBLE, rater.findViewById(R.id.llButtons).getVisibility());
        assertEquals("Tell us what you don't like and we will fix it!", ((TextView) rater.findViewById(R.id.txtMessage)).getText().toString());
        screenshot(rater, "rater_feedback");
        // Yes starts a chooser around a SENDTO mail with a fixed subject and closes the dialog.
        rater.findViewById(R.id.btnYes).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + MAIL, mail.getDataString());
        assertEquals("Collage Maker feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(rater.isShowing());

        // No closes the dialog and starts nothing, yet the next launch with the same preferences
        // still stays silent.
        rater = launchWithRater(prefs("cancel"), 1);
        rate(rater, 0.1f);
        rater.findViewById(R.id.btnNo).performClick();
        assertFalse(rater.isShowing());
        assertNull("no mail when cancelled", shadowOf(app).getNextStartedActivity());
        assertFalse("a low rating is not asked again", launchWithRater(prefs("cancel"), 1).isShowing());
    }

    // One start of the app: the main screen comes up and offers the rater through its public entry point, as a caller would
    private static RaterDialog launchWithRater(SharedPreferences prefs, int launches) throws Exception {
        // Null preferences make the dialog use its own file, which the first test reads.
        Activity main = StartApp.launch();
        RaterDialog rater = new RaterDialog(main, prefs, 1, launches, 4, MAIL);
        rater.show();
        // Idling lets the dialog window lay out, so rate finds a bar with non-zero width.
        idleMainLooper();
        return rater;
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    // A finger pressed and lifted on the rating bar at this fraction of its width
    private static void rate(RaterDialog rater, float fraction) {
        View bar = rater.findViewById(R.id.ratingBar);
        assertTrue(bar.getWidth() > 0);
        // The touch goes at width times fraction, at mid height; for example 0.9 of a 500-pixel
        // bar is x=450.
        float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
        // Down at 0 ms and up at 10 ms at the same point; the RatingBar sets its rating from that
        // position.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idleMainLooper();
    }

    private static void assertView(String page, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(page, started.getDataString());
    }

    private static ResolveInfo resolveInfo(String packageName) {
        // A resolve entry for a browser activity in that package, so the shadow package manager
        // can resolve the web page intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Browser";
        return info;
    }

    // The screen with the dialog over it: the activity's window, dimmed, and the dialog's window centred on it
    private static void screenshot(RaterDialog rater, String name) throws Exception {
        // The dialog keeps its activity as context, so that activity's window gives the screen
        // under it.
        View screen = ((Activity) rater.context).getWindow().getDecorView();
        View dialog = rater.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // A black layer with alpha 150 of 255 dims the screen under the dialog.
        canvas.drawColor(Color.argb(150, 0, 0, 0));
        // The offset is (screen - dialog) / 2 on each axis; for example, a 1080-wide screen and a
        // 900-wide dialog place the dialog at x=90.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        StartApp.save(bitmap, name);
    }
}
