package norlenor.com.myapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.activities.ChoosePhotoActivity;
import norlenor.com.myapplication.activities.EditorActivity;
import norlenor.com.myapplication.activities.SoundsDialog;
import norlenor.com.myapplication.utils.Constants;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The steps a user takes from the main screen to the editor, shared by the tests. */
public final class Journey {
    // Each channel a multiple of 0x11, so that a 4-bit-per-channel bitmap keeps the colour exactly
    private static final int[] COLOURS = {0xFF00CC00, 0xFF0000FF, 0xFFFFCC00, 0xFF00FFFF, 0xFFFF00FF, 0xFFFF8800};

    private Journey() {
    }

    /** Puts count photos of different solid colours in the device's Pictures folder, in the order the picker shows them. */
    public static List<File> putPhotos(int count) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Also needed on the first run, when the folder may not exist.
        pictures.mkdirs();
        long now = System.currentTimeMillis();
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            // Colours repeat after six, so with count over 6 two photos share a colour and
            // colour() cannot tell them apart.
            bitmap.eraseColor(COLOURS[i % COLOURS.length]);
            File photo = new File(pictures, "photo_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each photo is one minute older than the last, so the order is unambiguous and
            // photo_0 is the newest.
            photo.setLastModified(now - i * 60_000L); // the picker lists the newest first
            photos.add(photo);
        }
        return photos;
    }

    /** From the main screen: allows storage, taps the photo count and the collage; the photo chooser, laid out. */
    public static ChoosePhotoActivity openChooser(int countIndex, int collageIndex) throws Exception {
        Activity main = StartApp.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) main.findViewById(R.id.imageCountList)).getChildAt(countIndex).performClick();
        // Runs the count tap's posted work before the collage list is read.
        idleMainLooper();
        ((RecyclerView) main.findViewById(R.id.collageList)).getChildAt(collageIndex).performClick();
        // Under Robolectric the tap only records the intent, and the chooser is built from it
        // here.
        Intent started = shadowOf(main).getNextStartedActivity();
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, started).setup().get();
        idleMainLooper(3, TimeUnit.SECONDS); // onFirstInit after the first layout, and the cells' delayed refresh
        return chooser;
    }

    /** The picker's view of a photo (tag: its path). */
    public static View photoView(ChoosePhotoActivity chooser, File photo) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) chooser.findViewById(R.id.fragment_container)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches on the absolute path; a view with no tag never matches.
            if (photo.getAbsolutePath().equals(grid.getChildAt(i).getTag())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("the picker does not show " + photo);
    }

    /** Taps these photos in the picker. */
    public static void pickPhotos(ChoosePhotoActivity chooser, List<File> photos) {
        for (File photo : photos) {
            photoView(chooser, photo).performClick();
            // Each tap's posted work runs before the next tap.
            idleMainLooper();
        }
    }

    /** Taps the button that opens the music dialog (the chooser's done, the editor's song button): the dialog, its list filled. */
    public static SoundsDialog openSounds(View opener) {
        opener.performClick();
        SoundsDialog sounds = (SoundsDialog) ShadowDialog.getLatestDialog();
        sounds.onWindowFocusChanged(true); // Robolectric gives a dialog no window focus
        idleMainLooper();
        return sounds;
    }

    /** The whole way to the editor: the collage, these photos, the music dialog closed; the editor with its cells. */
    public static EditorActivity openEditor(int countIndex, int collageIndex, List<File> photos) throws Exception {
        ChoosePhotoActivity chooser = openChooser(countIndex, collageIndex);
        pickPhotos(chooser, photos);
        // The chooser's done opens the music dialog, and its done_btn closes it and starts the
        // editor.
        openSounds(chooser.findViewById(R.id.done)).findViewById(R.id.done_btn).performClick();
        idleMainLooper();
        Intent started = shadowOf(chooser).getNextStartedActivity();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started).setup().get();
        // Waits up to 50 × 100 ms = 5 s of looper time for one collage area per photo, then one
        // more second.
        for (int i = 0; i < 50 && Constants.getInstance().getCollageAreas().size() < photos.size(); i++) {
            idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        idleMainLooper(1, TimeUnit.SECONDS);
        return editor;
    }

    /** Draws a dialog's window into target/screenshots/<name>.png. */
    public static File screenshot(Dialog dialog, String name) throws Exception {
        return StartApp.screenshot(dialog.getWindow().getDecorView(), name);
    }

    /** Taps a view as a user would, past the one-second guard against double taps that the editor's buttons keep. */
    public static void tap(View view) {
        // Two seconds is past the one-second guard, whatever time the previous tap happened.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test here.
        assertTrue(view.performClick());
        idleMainLooper();
    }

    /** A finger put on the view at (fx, fy) of its size, moved by (dx, dy) and lifted, dispatched through the window. */
    public static void drag(Activity activity, View view, float fx, float fy, float dx, float dy) {
        // The fractions are of the view's size; fx 0.5 on a 300 px wide view gives x = 150.
        drag(activity, view, (int) (view.getWidth() * fx), (int) (view.getHeight() * fy), dx, dy);
    }

    /** A finger put on the view at its point (x, y), moved by (dx, dy) and lifted, dispatched through the window. */
    public static void drag(Activity activity, View view, int vx, int vy, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates are used because the events go through the activity's dispatch, not
        // straight to the view.
        float x = at[0] + vx;
        float y = at[1] + vy;
        // All three events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, down, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(activity, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        idleMainLooper();
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to the pool, so nothing may keep it after dispatch.
        event.recycle();
    }

    /** The cell's centre in its container. */
    public static int[] center(View cell) {
        // getX and getY include any translation, so this is where the cell is drawn in its
        // container.
        return new int[]{(int) (cell.getX() + cell.getWidth() / 2f), (int) (cell.getY() + cell.getHeight() / 2f)};
    }

    /** The colour of a photo that Journey.putPhotos made (one colour all over). */
    public static int colour(File photo) {
        // One pixel is enough because the photo is one colour all over; the file is decoded on
        // every call.
        return BitmapFactory.decodeFile(photo.getPath()).getPixel(0, 0);
    }
}
