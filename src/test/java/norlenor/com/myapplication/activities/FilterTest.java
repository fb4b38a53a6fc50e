/*
 * Robolectric tests of the editor's filter flow: the FilterDialog grid, the WarningDialog that
 * asks whether a filter goes to one photo or to all, and the effect on the cells' bitmaps. The
 * @Before method makes AsyncTasks run inline, so filtered bitmaps are ready as soon as a tap
 * returns. Results are checked in two ways. assertFiltered compares a cell's bitmap with GPUImage
 * applying the same CurveHelper filter to a saved copy of the photo. shownIn samples the rendered
 * editor at a cell's centre against the channel values noted beside AMARO and MAYFAIR.
 */
package norlenor.com.myapplication.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.customComponents.curves.CurveHelper;
import norlenor.com.myapplication.dialogs.FilterDialog;
import norlenor.com.myapplication.dialogs.WarningDialog;
import norlenor.com.myapplication.helpers.collage.CollageArea;
import norlenor.com.myapplication.utils.Constants;

import static norlenor.com.myapplication.Journey.center;
import static norlenor.com.myapplication.Journey.colour;
import static norlenor.com.myapplication.Journey.drag;
import static norlenor.com.myapplication.StartApp.drawn;
import static norlenor.com.myapplication.Journey.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    /**
     * These numbers serve both as indexes into CurveHelper's filter list and as adapter positions
     * in the grid.
     */
    private static final int AMARO = 16;   // red 0 -> 19, blue 0 -> 25
    private static final int MAYFAIR = 17; // red 0 -> 30, green 0 -> 15, blue 0 -> 15, blue 255 -> 225

    @Before
    public void filtersRunInTheTest() {
        // With the executor replaced by Runnable::run, an AsyncTask's background work runs at once
        // on the calling thread, so nothing has to be awaited before asserting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the editor filters in an AsyncTask
    }

    @Test
    public void aFilterChangesTheCurrentCellByItsCurveAndForAllCellsChangesBoth() throws Exception {
        List<File> photos = Journey.putPhotos(2); // green 00CC00, blue 0000FF
        EditorActivity editor = Journey.openEditor(0, 0, photos);
        List<CollageArea> cells = Constants.getInstance().getCollageAreas();
        drag(editor, cells.get(0), 0.5f, 0.5f, 0, 0); // a touch makes the left cell the current one
        // Copies are taken before filtering, because the cell's bitmap b is expected to hold the
        // filtered picture afterwards.
        Bitmap[] originals = {cells.get(0).getLastImage().b.copy(Bitmap.Config.ARGB_8888, false),
                cells.get(1).getLastImage().b.copy(Bitmap.Config.ARGB_8888, false)};

        FilterDialog grid = openFilters(editor);
        Journey.screenshot(grid, "filter_grid");
        WarningDialog question = pick(grid, AMARO);
        Journey.screenshot(question, "filter_question");
        // The photo button applies the filter to the current cell only.
        tap(question.findViewById(R.id.photo));
        assertFalse(grid.isShowing());
        StartApp.screenshot(editor, "filter_left_cell");

        assertFiltered(originals[0], AMARO, cells.get(0));
        int left = shownIn(editor, cells.get(0));
        // The green photo has red and blue at 0, so AMARO gives red 19 and blue 25, while green
        // follows its own curve.
        assertEquals(Color.rgb(19, Color.green(left), 25), left);
        assertTrue("green went up the curve", Color.green(left) > 0xCC);
        assertEquals("the other cell as it was", colour(photos.get(1)), shownIn(editor, cells.get(1)));
        // sameAs compares the pixels, so the right cell's bitmap must be unchanged.
        assertTrue(cells.get(1).getLastImage().b.sameAs(originals[1]));

        grid = openFilters(editor);
        // Reopening the grid marks the filter the current cell now has.
        assertEquals("the grid marks the cell's filter", View.VISIBLE, item(grid, AMARO).findViewById(R.id.selectedImage).getVisibility());
        // The video button applies MAYFAIR to every cell. assertFiltered compares against the
        // original copies, so the result is expected to replace AMARO rather than stack on it.
        tap(pick(grid, MAYFAIR).findViewById(R.id.video));
        StartApp.screenshot(editor, "filter_all_cells");

        assertFiltered(originals[0], MAYFAIR, cells.get(0));
        assertFiltered(originals[1], MAYFAIR, cells.get(1));
        assertEquals(Color.rgb(30, Color.green(shownIn(editor, cells.get(0))), 15), shownIn(editor, cells.get(0)));
        // The blue photo 0000FF maps red 0 to 30, green 0 to 15 and blue 255 to 225.
        assertEquals(Color.rgb(30, 15, 225), shownIn(editor, cells.get(1)));
    }

    @Test
    public void theFilterGoesToThePhotoMarkedInTheFooterAndNowhereWhenLeftUnanswered() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        EditorActivity editor = Journey.openEditor(0, 0, photos);
        List<CollageArea> cells = Constants.getInstance().getCollageAreas();
        RecyclerView footer = editor.findViewById(R.id.footerList);

        FilterDialog grid = openFilters(editor);
        WarningDialog question = pick(grid, AMARO);
        // Back on the question returns to the grid, and back on the grid closes it, with no cell
        // filtered.
        question.onBackPressed();
        assertTrue("back to the grid", grid.isShowing());
        grid.onBackPressed();
        assertFalse(grid.isShowing());
        assertEquals(colour(photos.get(0)), shownIn(editor, cells.get(0)));
        assertEquals(colour(photos.get(1)), shownIn(editor, cells.get(1)));

        for (int photo = 0; photo < 2; photo++) {
            // The footer marks one photo at a time. Tapping an unmarked one marks it, and the
            // other must then be unmarked.
            if (footer.getChildAt(photo).findViewById(R.id.selected).getVisibility() != View.VISIBLE) {
                tap(footer.getChildAt(photo));
            }
            assertEquals(View.INVISIBLE, footer.getChildAt(1 - photo).findViewById(R.id.selected).getVisibility());
            tap(pick(openFilters(editor), AMARO).findViewById(R.id.photo));
            // AMARO maps red 0 to 19, so a red of 19 shows that the marked photo was filtered.
            assertEquals("the marked photo, " + photo + ", filtered", 19, Color.red(shownIn(editor, cells.get(photo))));
            if (photo == 0) {
                // On the first pass, the unmarked photo must still show its own colour.
                assertEquals(colour(photos.get(1)), shownIn(editor, cells.get(1)));
            }
        }
    }

    private static FilterDialog openFilters(EditorActivity editor) {
        tap(editor.findViewById(R.id.filtersBtn));
        FilterDialog grid = (FilterDialog) ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        return grid;
    }

    private static View item(FilterDialog grid, int filter) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the filter's item must be bound in the grid.
        return ((RecyclerView) grid.findViewById(R.id.filterList)).findViewHolderForAdapterPosition(filter).itemView;
    }

    /** Taps a filter in the grid: the question whether it goes to this cell or to all of them. */
    private static WarningDialog pick(FilterDialog grid, int filter) {
        tap(item(grid, filter).findViewById(R.id.filterImage));
        WarningDialog question = (WarningDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        return question;
    }

    /** The cell's picture is the filter applied to the original photo, within 1 per channel. */
    private static void assertFiltered(Bitmap original, int filter, CollageArea cell) {
        GPUImage gpuImage = new GPUImage(cell.getContext());
        // The filter is taken by the same index from the list CurveHelper builds.
        gpuImage.setFilter(new CurveHelper().getFilters().get(filter));
        Bitmap expected = gpuImage.getBitmapWithFilterApplied(original);
        Bitmap actual = cell.getLastImage().b;
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        // Pixels are compared on a grid of every seventh row and column, not at every position.
        for (int y = 0; y < expected.getHeight(); y += 7) {
            for (int x = 0; x < expected.getWidth(); x += 7) {
                int e = expected.getPixel(x, y), a = actual.getPixel(x, y);
                // Shifts 0, 8, 16 and 24 take blue, green, red and alpha in turn, and each may
                // differ by 1.
                for (int shift = 0; shift < 32; shift += 8) {
                    assertEquals("pixel " + x + "," + y, (e >>> shift) & 0xff, (a >>> shift) & 0xff, 1);
                }
            }
        }
    }

    /** The colour the editor shows at the middle of the cell. */
    private static int shownIn(EditorActivity editor, CollageArea cell) {
        int[] at = center(cell);
        // The container is rendered again on each call, so the result is what the editor shows at
        // that moment.
        return drawn(editor.centerContainer).getPixel(at[0], at[1]);
    }
}
