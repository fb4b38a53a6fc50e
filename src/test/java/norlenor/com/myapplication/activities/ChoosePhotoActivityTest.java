/*
 * Robolectric tests that drive ChoosePhotoActivity through the Journey helpers. Photos are written
 * with Journey.putPhotos and picked in the picker. The results are then read back from
 * chooser.selectedPaths, the cell RecyclerView and the done button's visibility. Each test opens
 * its own chooser. Pixel checks go through shownIn, which renders one cell item with
 * StartApp.drawn and samples it at mid-height.
 */
package norlenor.com.myapplication.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;

import static norlenor.com.myapplication.Journey.colour;
import static norlenor.com.myapplication.StartApp.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoActivityTest {

    @Test
    public void twoPhotosFillTheTwoCellsOfTheCollageAndDoneShows() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        ChoosePhotoActivity chooser = Journey.openChooser(0, 0); // two cells side by side
        RecyclerView cells = chooser.findViewById(R.id.indicatorsListView);
        View done = chooser.findViewById(R.id.done);
        // The layout opened by openChooser(0, 0) is expected to have exactly two cells, one
        // adapter item per cell.
        assertEquals(2, cells.getAdapter().getItemCount());

        Journey.pickPhotos(chooser, photos.subList(0, 1));
        // Done stays GONE until every cell holds a photo.
        assertEquals("one cell still empty", View.GONE, done.getVisibility());
        Journey.pickPhotos(chooser, photos.subList(1, 2));
        StartApp.screenshot(chooser, "chooser_two_photos");

        // selectedPaths keeps the picks in cell order, so the first pick lands in cell 0 and the
        // second in cell 1.
        assertEquals(Arrays.asList(photos.get(0).getPath(), photos.get(1).getPath()), chooser.selectedPaths);
        // At 0.25 across, the point lies in the left half of item 0, where the first photo is
        // drawn.
        assertEquals(colour(photos.get(0)), shownIn(cells, 0, 0.25f));
        // The top byte of an ARGB colour is its alpha. A zero there at three quarters across means
        // item 0 draws nothing in its right half, so the photo is kept to its own cell.
        assertEquals("outside its cell", 0, shownIn(cells, 0, 0.75f) >>> 24);
        // The second photo is sampled in the right half, at 0.75 across.
        assertEquals(colour(photos.get(1)), shownIn(cells, 1, 0.75f));
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    @Test
    public void aPhotoPastTheMaximumBringsTheAlertAndATappedCellGivesItsPhotoBack() throws Exception {
        List<File> photos = Journey.putPhotos(3);
        ChoosePhotoActivity chooser = Journey.openChooser(0, 0);
        RecyclerView cells = chooser.findViewById(R.id.indicatorsListView);
        View done = chooser.findViewById(R.id.done);
        // Both cells are filled before the third pick, which is past the maximum.
        Journey.pickPhotos(chooser, photos.subList(0, 2));

        Journey.pickPhotos(chooser, photos.subList(2, 3));
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, here the alert that
        // the extra pick brings up.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(chooser.getString(R.string.alert_title_alert), ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(chooser.getString(R.string.too_many_images), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The refused pick changes nothing: there are still two cells and the same two paths, and
        // the third photo stays unselected in the picker.
        assertEquals(2, cells.getAdapter().getItemCount());
        assertEquals(Arrays.asList(photos.get(0).getPath(), photos.get(1).getPath()), chooser.selectedPaths);
        assertFalse(Journey.photoView(chooser, photos.get(2)).isSelected());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleMainLooper runs the work posted by the click, so the alert is gone before the next
        // tap.
        idleMainLooper();

        // tapping a filled cell empties it and gives its photo back to the picker
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleMainLooper();
        // The emptied cell keeps its slot as an empty string, so photo 1 stays at index 1 instead
        // of moving down.
        assertEquals(Arrays.asList("", photos.get(1).getPath()), chooser.selectedPaths);
        assertFalse(Journey.photoView(chooser, photos.get(0)).isSelected());
        assertNotEquals(colour(photos.get(0)), shownIn(cells, 0, 0.25f));
        assertEquals(View.GONE, done.getVisibility());

        // so the third photo now goes into the freed cell
        Journey.pickPhotos(chooser, photos.subList(2, 3));
        // A new pick fills the first free slot, here index 0, not the end of the list.
        assertEquals(Arrays.asList(photos.get(2).getPath(), photos.get(1).getPath()), chooser.selectedPaths);
        assertEquals(colour(photos.get(2)), shownIn(cells, 0, 0.25f));
        assertEquals(View.VISIBLE, done.getVisibility());

        // and tapping a picked photo again in the picker empties its cell
        Journey.pickPhotos(chooser, photos.subList(1, 2));
        // Picking an already picked photo again works as a toggle: its slot is emptied and done
        // hides again.
        assertEquals(Arrays.asList(photos.get(2).getPath(), ""), chooser.selectedPaths);
        assertNotEquals(colour(photos.get(1)), shownIn(cells, 1, 0.75f));
        assertEquals(View.GONE, done.getVisibility());
    }

    @Test
    public void aPhotoThatCannotBeReadFillsNoCellAndTappedAgainLeavesTheCellsToTheOthers() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        // A file beside the generated photos whose three bytes are not an image.
        File broken = new File(photos.get(0).getParentFile(), "broken.jpg");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        ChoosePhotoActivity chooser = Journey.openChooser(0, 0);

        // The broken file is picked twice. It must take no cell either time, so the two readable
        // photos end up in cells 0 and 1.
        Journey.pickPhotos(chooser, Arrays.asList(broken, broken, photos.get(0), photos.get(1)));
        assertEquals(Arrays.asList(photos.get(0).getPath(), photos.get(1).getPath()), chooser.selectedPaths);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void storageRefusedClosesTheChooserBeforeItsCellsAreMade() throws Exception {
        // The chooser is built directly, not through Journey, so the permission answer can be sent
        // before anything is picked.
        ActivityController<ChoosePhotoActivity> controller = Robolectric.buildActivity(ChoosePhotoActivity.class,
                ChoosePhotoActivity.getActivityIntent(RuntimeEnvironment.getApplication())).create().start().resume();
        ChoosePhotoActivity chooser = controller.get();
        // A denied storage permission, sent with request code 123, must make the chooser finish.
        chooser.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(chooser.isFinishing());
        // Runs the rest of the lifecycle so the finishing activity is torn down within the test.
        controller.pause().stop().destroy();
    }

    // The colour that the cell's item shows at (x, middle), x a fraction of its width
    private static int shownIn(RecyclerView cells, int position, float x) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
        // position must be one the list has bound.
        View item = cells.findViewHolderForAdapterPosition(position).itemView;
        // For a 200-pixel-wide item, x = 0.25 samples column 50 at half its height. The float
        // product is truncated to an int.
        return drawn(item).getPixel((int) (item.getWidth() * x), item.getHeight() / 2);
    }
}
