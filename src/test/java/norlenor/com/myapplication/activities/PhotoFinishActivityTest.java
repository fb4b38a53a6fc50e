/*
 * Robolectric tests follow a collage from the editor, through the share dialog, into the photo
 * finish screen, and then check what that screen's buttons do with the finished picture.
 * openPhotoFinish runs that path and waits out the first layout, so the editor's preview view,
 * held by the Constants singleton, has moved into this screen by the time it returns. The tests
 * render that preview to a bitmap and compare it with the saved PNG and with the picture behind
 * each share intent. readPicture opens an intent's stream through the content resolver after
 * checking its orientation column.
 */
package norlenor.com.myapplication.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.dialogs.ShareDialog;
import norlenor.com.myapplication.utils.Constants;

import static norlenor.com.myapplication.Journey.colour;
import static norlenor.com.myapplication.Journey.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoFinishActivityTest {

    /**
     * The steps run in this order on purpose: the unwritable-folder case deletes the file the
     * gallery save made, so it must come after the checks on that file.
     */
    @Test
    public void galleryKeepsTheCollageAsAPngAndShareSendsTheSamePicture() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        PhotoFinishActivity finish = openPhotoFinish(photos);
        // The collage is rendered before any tap, so the later comparisons measure the saved and
        // shared pictures against what the screen showed.
        Bitmap collage = Constants.getInstance().loadBitmapFromView(Constants.getInstance().getPreview());
        // A view has a single parent, so this holds only if the editor's own view object, not a
        // copy, was attached under R.id.preview.
        assertSame("the editor's preview moved into this screen", finish.findViewById(R.id.preview), Constants.getInstance().getPreview().getParent());
        StartApp.screenshot(finish, "photo_finish");

        // The share buttons tapped below sit in the container panel that this tap makes visible.
        tap(finish.findViewById(R.id.done));
        assertEquals("done slides in the share panel", View.VISIBLE, finish.findViewById(R.id.container).getVisibility());
        StartApp.screenshot(finish, "photo_finish_share");

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // SaveHelper writes on a background thread
        // With the inline executor, the file and the toast are already in place when tap returns,
        // so no looper idling is needed here.
        tap(finish.findViewById(R.id.gallery));
        // The save goes into a folder named after the app under external storage, and exactly one
        // file must be there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), finish.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue("the collage as shown", collage.sameAs(png));
        // The two cells sit side by side, so a quarter of the width falls in the left cell and
        // three quarters in the right; on a 1000-wide PNG these are x=250 and x=750, at mid
        // height.
        assertEquals("the left cell's photo", colour(photos.get(0)), png.getPixel(png.getWidth() / 4, png.getHeight() / 2));
        assertEquals("the right cell's photo", colour(photos.get(1)), png.getPixel(png.getWidth() * 3 / 4, png.getHeight() / 2));
        assertEquals(finish.getString(R.string.imageSaved), ShadowToast.getTextOfLatestToast());
        // the app's folder cannot be written (a file took its name): nothing is said to be saved
        saved[0].delete();
        // The folder can be deleted only once it is empty, which is why its file went first; the
        // plain file created in its place keeps the folder from being made again.
        saved[0].getParentFile().delete();
        assertTrue(saved[0].getParentFile().createNewFile());
        // The latest toast still reads imageSaved from the first save, so only an unchanged count
        // shows that no new message came.
        int toasts = ShadowToast.shownToastCount();
        tap(finish.findViewById(R.id.gallery));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The generic share wraps an ACTION_SEND for a PNG in a chooser; its text carries the
        // store link for this package and its stream must hold the same collage.
        tap(finish.findViewById(R.id.shareApp));
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + finish.getPackageName()));
        assertTrue(collage.sameAs(readPicture(finish, send)));
    }

    @Test
    public void sharingToAnAppGoesStraightToItWhenInstalledElseThroughTheChooser() throws Exception {
        PhotoFinishActivity finish = openPhotoFinish(Journey.putPhotos(2));
        tap(finish.findViewById(R.id.done));

        tap(finish.findViewById(R.id.whatsapp));
        Intent started = shadowOf(finish).getNextStartedActivity();
        assertEquals("not installed: the chooser", Intent.ACTION_CHOOSER, started.getAction());
        // A null package on the wrapped send lets any app take it, which is the fallback when the
        // target app is missing.
        assertNull(((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // A bare PackageInfo with only its package name set is registered with the shadow package
        // manager.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(finish.getPackageManager()).installPackage(whatsapp);
        tap(finish.findViewById(R.id.whatsapp));
        started = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("com.whatsapp", started.getPackage());
        // The direct send carries the same collage, rendered again from the preview.
        assertTrue(Constants.getInstance().loadBitmapFromView(Constants.getInstance().getPreview()).sameAs(readPicture(finish, started)));

        // offline: nothing is shared, the user is told
        shadowOf(finish.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // getNextStartedActivity removes what it returns, so the earlier send is gone and a null
        // here means this tap started nothing.
        tap(finish.findViewById(R.id.whatsapp));
        assertNull(shadowOf(finish).getNextStartedActivity());
        assertEquals(finish.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    // From the editor with these two photos: done, then "photo" in the share dialog; the photo finish screen, laid out
    private static PhotoFinishActivity openPhotoFinish(List<File> photos) throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, photos);
        editor.findViewById(R.id.done).performClick();
        // The done tap shows the share dialog, which is the latest dialog the shadow knows.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.photo).performClick();
        assertFalse(share.isShowing());
        // Choosing photo makes the editor start the photo finish screen; that started intent is
        // read here.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoFinishActivity.class.getName(), started.getComponent().getClassName());
        // Building from the very intent the editor started carries its extras into the new
        // activity; setup takes it through create, start, resume and visible.
        PhotoFinishActivity finish = Robolectric.buildActivity(PhotoFinishActivity.class, started).setup().get();
        idleMainLooper(1, TimeUnit.SECONDS); // onFirstInit after the first layout
        return finish;
    }

    // The picture behind the intent's stream, opened through CachedFileProvider
    private static Bitmap readPicture(PhotoFinishActivity finish, Intent send) throws Exception {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Both share paths in this file expect this one provider URI.
        assertEquals(Uri.parse("content://norlenor.com.myapplication.provider/share.png"), stream);
        // The provider answers a query for the orientation column with a row, and 0 there means no
        // rotation for the receiving app.
        try (Cursor row = finish.getContentResolver().query(stream, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("upright", 0, row.getInt(0));
        }
        try (InputStream in = finish.getContentResolver().openInputStream(stream)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
