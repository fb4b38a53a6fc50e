/*
 * Robolectric tests of EditorActivity and the classes it works with: collage cells (CollageArea)
 * and their images, frames (FrameDetails, FrameView) and the slideshow player. Most tests open the
 * editor through Journey.openEditor with generated photos. They then read state back from
 * singletons: Constants.getInstance().getCollageAreas(), the static Constants.CURRENT_BACKGROUND
 * and Slideshow.getInstance(). What is on screen is checked by rendering editor.centerContainer
 * with StartApp.drawn and sampling pixels at Journey.center of a cell. Touches go through
 * Journey.tap and Journey.drag, and animation time is moved on by frames.
 */
package norlenor.com.myapplication.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.mellatix.FrameDetails;
import com.mellatix.FrameView;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.customComponents.BackgroundView;
import norlenor.com.myapplication.customComponents.Img;
import norlenor.com.myapplication.dialogs.ColorsDialog;
import norlenor.com.myapplication.helpers.collage.CollageArea;
import norlenor.com.myapplication.models.Slideshow;
import norlenor.com.myapplication.utils.Constants;

import static norlenor.com.myapplication.Journey.center;
import static norlenor.com.myapplication.Journey.colour;
import static norlenor.com.myapplication.Journey.drag;
import static norlenor.com.myapplication.Journey.tap;
import static norlenor.com.myapplication.StartApp.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void theEditorShowsEachPhotoInItsCellMovesItByDragAndFramesTheCellsInTheChosenColour() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        EditorActivity editor = Journey.openEditor(0, 0, photos); // two cells side by side
        StartApp.screenshot(editor, "editor");
        // The cell list comes from the Constants singleton, which the editor fills for the chosen
        // layout.
        List<CollageArea> cells = Constants.getInstance().getCollageAreas();
        assertEquals(2, cells.size());
        Bitmap shown = drawn(editor.centerContainer);
        // center(cell) gives an {x, y} pair that is used here as pixel coordinates in the rendered
        // container.
        assertEquals(colour(photos.get(0)), shown.getPixel(center(cells.get(0))[0], center(cells.get(0))[1]));
        assertEquals(colour(photos.get(1)), shown.getPixel(center(cells.get(1))[0], center(cells.get(1))[1]));

        // getLastImage is the image the cell shows on top. Its centre is expected to move
        // one-for-one with a drag.
        CollageArea.Img left = cells.get(0).getLastImage();
        CollageArea.Img right = cells.get(1).getLastImage();
        float leftX = left.getCenterX(), leftY = left.getCenterY(), rightX = right.getCenterX();
        // The drag starts at the middle of the left cell and moves 20 right and 10 down, so the
        // left image's centre must move by exactly that.
        drag(editor, cells.get(0), 0.5f, 0.5f, 20, 10);
        assertEquals(leftX + 20, left.getCenterX(), 0.01f);
        assertEquals(leftY + 10, left.getCenterY(), 0.01f);
        assertEquals("the other cell's photo stays", rightX, right.getCenterX(), 0.01f);

        tap(editor.findViewById(R.id.colorBtn));
        // The colour button opens a ColorsDialog. The looper is idled so its list is laid out
        // before a child is tapped.
        ColorsDialog colours = (ColorsDialog) ShadowDialog.getLatestDialog();
        idleMainLooper();
        Journey.screenshot(colours, "editor_colours");
        tap(((ViewGroup) colours.findViewById(R.id.colorsList)).getChildAt(2)); // F44336
        StartApp.screenshot(editor, "editor_red_frame");
        // Choosing a colour closes the dialog and stores the colour in the static
        // Constants.CURRENT_BACKGROUND.
        assertFalse(colours.isShowing());
        int red = Color.parseColor("#F44336");
        assertEquals(red, Constants.CURRENT_BACKGROUND);
        shown = drawn(editor.centerContainer);
        // gapX is halfway between the left cell's right edge and the right cell's left edge. For
        // example, a left cell from 0 to 190 and a right cell starting at 210 give (0 + 190 + 210)
        // / 2 = 200, a column inside the gap.
        int gapX = (int) ((cells.get(0).getX() + cells.get(0).getWidth() + cells.get(1).getX()) / 2);
        assertEquals("the frame between the cells", red, shown.getPixel(gapX, shown.getHeight() / 2));
        // The slideshow's frame bitmap must hold the same colour at that point, so the player
        // draws the same frame the editor shows.
        assertEquals(red, Slideshow.getInstance().getFrame().getPixel(gapX, shown.getHeight() / 2));
        assertEquals("the cells stay clear", colour(photos.get(1)), shown.getPixel(center(cells.get(1))[0], center(cells.get(1))[1]));
    }

    @Test
    public void aDragStaysWithTheCellUnderTheFingerAndCannotPushThePhotoOutOfIt() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        // In layout 2 of the first count the cells' bounding boxes overlap near the slanted gap.
        EditorActivity editor = Journey.openEditor(0, 2, photos); // two cells split by a slanted gap
        List<CollageArea> cells = Constants.getInstance().getCollageAreas();
        CollageArea.Img left = cells.get(0).getLastImage();
        CollageArea.Img right = cells.get(1).getLastImage();
        float leftX = left.getCenterX(), rightX = right.getCenterX();

        // near the top, left of the gap: inside the right cell's bounds, but on the left cell's shape
        drag(editor, editor.centerContainer, 190, 20, -15, 0);
        assertEquals(leftX - 15, left.getCenterX(), 0.01f);
        assertEquals(rightX, right.getCenterX(), 0.01f);

        // so far right that hardly any of the photo would be left in its cell: refused, the photo stays
        drag(editor, cells.get(0), 0.3f, 0.5f, 400, 0);
        assertEquals(leftX - 15, left.getCenterX(), 0.01f);
        // part of it out is allowed
        drag(editor, cells.get(0), 0.3f, 0.5f, 100, 0);
        assertEquals(leftX + 85, left.getCenterX(), 0.01f);
    }

    @Test
    public void theFrameThicknessComesFromTheSeekBarAndRemoveResetsItOnlyWhenConfirmed() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        // The frame colour the editor starts with, compared against border pixels below.
        int frame = Constants.CURRENT_BACKGROUND;
        int w = editor.centerContainer.getWidth(), h = editor.centerContainer.getHeight();
        // With no thickness set, column 4 at mid-height shows the photo. It must turn to the frame
        // colour once a thickness is chosen.
        int photo = drawn(editor.centerContainer).getPixel(4, h / 2);
        tap(editor.findViewById(R.id.framesBtn));
        tap(editor.findViewById(R.id.thickness));
        View seekBar = editor.findViewById(R.id.frameSeekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // A zero-length drag at 0.2 of the seek bar's width acts as a tap there and sets its
        // progress.
        drag(editor, seekBar, 0.2f, 0.5f, 0, 0); // about a tenth of the side
        StartApp.screenshot(editor, "editor_frame_thickness");
        Bitmap shown = drawn(editor.centerContainer);
        // The samples lie 4 pixels in from the left edge, the top edge and the bottom-right corner
        // (w - 5, h - 5), all inside the border.
        assertEquals("a border all round", frame, shown.getPixel(4, h / 2));
        assertEquals(frame, shown.getPixel(w / 2, 4));
        assertEquals(frame, shown.getPixel(w - 5, h - 5));
        // One fifth of the way across is past the border, so the photo shows there.
        assertEquals(photo, shown.getPixel(w / 5, h / 2));

        tap(((ViewGroup) editor.findViewById(R.id.fineSettingsList)).getChildAt(0)); // back to the frame options
        tap(editor.findViewById(R.id.remove));
        // Answering no keeps the frame, so column 4 still shows the frame colour.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.no));
        assertEquals(frame, drawn(editor.centerContainer).getPixel(4, h / 2));
        tap(editor.findViewById(R.id.remove));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        // After yes, the photo shows at column 4 again and the top frame's left and top thickness
        // are both zero.
        assertEquals(photo, drawn(editor.centerContainer).getPixel(4, h / 2));
        assertTrue(editor.frameViewTop.getFrameDetails().getLeft() == 0 && editor.frameViewTop.getFrameDetails().getTop() == 0);
    }

    @Test
    public void playShowsTheCellsOneByOneAndPauseGivesTheEditorBack() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        List<CollageArea> cells = Constants.getInstance().getCollageAreas();
        float[] x = {cells.get(0).getX(), cells.get(1).getX()};
        // With the choreographer paused, animations move on only when frames advances the clock.
        ShadowChoreographer.setPaused(true); // animation frames come only as the clock is moved on
        tap(editor.findViewById(R.id.playPauseBtn));
        // Slideshow.isVideoPlayer is set during playback, and the cells refuse touches while it is
        // set (canTouch false).
        assertTrue(Slideshow.getInstance().isVideoPlayer);
        assertFalse("no touch while it plays", cells.get(0).canTouch);
        // frames(1000) takes 63 steps of 16 ms, about 1008 ms. That is enough for the first cell
        // to show but not yet the second.
        frames(1000);
        StartApp.screenshot(editor, "editor_playing");
        assertEquals(View.VISIBLE, cells.get(0).getVisibility());
        assertEquals("the second comes after the first", View.INVISIBLE, cells.get(1).getVisibility());

        // A second tap pauses playback and must restore every cell's position, scale, alpha,
        // visibility and touch.
        tap(editor.findViewById(R.id.playPauseBtn));
        assertFalse(Slideshow.getInstance().isVideoPlayer);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, cells.get(i).getVisibility());
            assertEquals(x[i], cells.get(i).getX(), 0.01f);
            assertEquals(1f, cells.get(i).getScaleX(), 0f);
            assertEquals(1f, cells.get(i).getAlpha(), 0f);
            assertTrue(cells.get(i).canTouch);
        }

        tap(editor.findViewById(R.id.playPauseBtn));
        // frames(15000) takes 938 steps, about 15 s, long enough for playback to end by itself and
        // clear isVideoPlayer.
        frames(15000);
        assertFalse("played to its end", Slideshow.getInstance().isVideoPlayer);
        assertEquals(View.VISIBLE, cells.get(1).getVisibility());
        assertEquals(x[0], cells.get(0).getX(), 0.01f);
        assertTrue(cells.get(0).canTouch);
    }

    @Test
    public void aFrameCopyKeepsItsColourOrPatternAndAFrameWithoutAPatternPictureKeepsItsColour() {
        // A colour frame's copy must stay a colour frame, and a pattern frame's copy must keep the
        // same pattern resource.
        FrameDetails colour = new FrameDetails();
        colour.setAllThickness(0.1f);
        colour.setColor(Color.RED);
        assertTrue("a colour frame's copy is a colour", colour.copy().isColor());
        FrameDetails pattern = new FrameDetails();
        pattern.setAllThickness(0.1f);
        pattern.setPattern(R.drawable.frame_pattern_1);
        assertFalse(pattern.copy().isColor());
        assertEquals(R.drawable.frame_pattern_1, pattern.copy().getPattern());
        assertTrue("the default frame's copy is white", new FrameDetails().copy().isColor());

        FrameView view = new FrameView(RuntimeEnvironment.getApplication());
        FrameDetails noPicture = new FrameDetails();
        noPicture.setAllThickness(0.1f);
        // Pattern 0 names no drawable, so the view is expected to fall back to the frame's colour,
        // which is white when none is set.
        noPicture.setPattern(0);
        view.setFrameDetails(noPicture);
        // At 100 by 100, a thickness of 0.1 gives a 10-pixel border, so column 2 lies inside it.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        assertEquals("drawn in the frame's colour", Color.WHITE, drawn(view).getPixel(2, 50));
    }

    @Test
    public void aPressCountsWhereACellOrAnImageShowsAndInitLoadsAPhotoOnTheUiThread() throws Exception {
        // an image stretched more across than down looks at its own pixel for a press
        Bitmap topHalf = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // 50 values fill 10 columns by 5 rows, the top half of the 10 by 10 bitmap. The bottom
        // half stays transparent, as a newly created ARGB_8888 bitmap is.
        int[] red = new int[50];
        Arrays.fill(red, Color.RED);
        // setPixels with offset 0 and stride 10 writes rows 0 to 4 across all ten columns.
        topHalf.setPixels(red, 0, 10, 0, 0, 10, 5);
        Context context = RuntimeEnvironment.getApplication();
        Img img = new Img(0, topHalf, null, context.getResources(), new BackgroundView(context));
        // The 100 by 50 rect stretches the bitmap 10 times across and 5 times down. So (50, 10)
        // falls on bitmap pixel (5, 2), which is red, and (50, 40) falls on (5, 8), which is
        // clear.
        assertTrue(img.inclusiveContains(new RectF(0, 0, 100, 50), 50, 10));
        assertFalse("the bottom half is clear", img.inclusiveContains(new RectF(0, 0, 100, 50), 50, 40));

        List<File> photos = Journey.putPhotos(2);
        EditorActivity editor = Journey.openEditor(0, 0, photos);
        // The press is checked once on a plain 100 by 100 cell and once on the same cell with a
        // mask.
        for (boolean masked : new boolean[]{false, true}) {
            CollageArea cell = new CollageArea(editor);
            cell.setEditorActivity(editor);
            cell.setWidth(100);
            cell.setHeight(100);
            if (masked) {
                // An InsetDrawable with a right inset of 50 covers only x from 0 to 50 of the
                // 100-wide cell.
                cell.setMask(new InsetDrawable(new ColorDrawable(Color.BLACK), 0, 0, 50, 0)); // the left half
                // A press at x = 75 is off the mask, so the cell must not take it.
                assertFalse("off the mask", cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75, 50, 0)));
            }
            assertTrue("masked " + masked, cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 25, 50, 0)));
            // A cell that takes a press becomes the editor's currCollage.
            assertSame(cell, editor.currCollage);
        }

        CollageArea cell = Constants.getInstance().getCollageAreas().get(0);
        final List<Thread> addedOn = new ArrayList<>();
        // The cell's image list is replaced by a copy whose add records the calling thread, to
        // show which thread init adds the new image on.
        cell.images = new ArrayList<CollageArea.Img>(cell.images) {
            @Override
            public boolean add(CollageArea.Img img) {
                addedOn.add(Thread.currentThread());
                return super.add(img);
            }
        };
        cell.init(photos.get(1).getPath(), null);
        // The loop waits up to 100 rounds of idling the main looper and sleeping 20 ms, about 2 s.
        // It stops once an image has been added and its drawable is set.
        for (int i = 0; i < 100 && (addedOn.isEmpty() || cell.getLastImage().getDrawable() == null); i++) {
            idleMainLooper();
            Thread.sleep(20);
        }
        // The add must have run on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), addedOn.get(0));
        // The cell keeps its existing image and gains the new one, two in all.
        assertEquals(2, cell.getNumOfImages());
        assertEquals(colour(photos.get(1)), cell.getLastImage().b.getPixel(0, 0));
    }

    /** Lets ms of animation play, frame by frame. */
    private static void frames(int ms) {
        // Each 16 ms step is about one frame at 60 frames a second. The last step can pass ms by
        // up to 15 ms.
        for (int t = 0; t < ms; t += 16) {
            idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
