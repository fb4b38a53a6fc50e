package norlenor.com.myapplication.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void theEditorShowsEachPhotoInItsCellMovesItByDragAndFramesTheCellsInTheChosenColour() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        EditorActivity editor = Journey.openEditor(0, 0, photos); // two cells side by side
        StartApp.screenshot(editor, "editor");
        List<CollageArea> cells = Constants.getInstance().getCollageAreas();
        assertEquals(2, cells.size());
        Bitmap shown = drawn(editor.centerContainer);
        assertEquals(colour(photos.get(0)), shown.getPixel(center(cells.get(0))[0], center(cells.get(0))[1]));
        assertEquals(colour(photos.get(1)), shown.getPixel(center(cells.get(1))[0], center(cells.get(1))[1]));

        CollageArea.Img left = cells.get(0).getLastImage();
        CollageArea.Img right = cells.get(1).getLastImage();
        float leftX = left.getCenterX(), leftY = left.getCenterY(), rightX = right.getCenterX();
        drag(editor, cells.get(0), 0.5f, 0.5f, 20, 10);
        assertEquals(leftX + 20, left.getCenterX(), 0.01f);
        assertEquals(leftY + 10, left.getCenterY(), 0.01f);
        assertEquals("the other cell's photo stays", rightX, right.getCenterX(), 0.01f);

        tap(editor.findViewById(R.id.colorBtn));
        ColorsDialog colours = (ColorsDialog) ShadowDialog.getLatestDialog();
        idleMainLooper();
        Journey.screenshot(colours, "editor_colours");
        tap(((ViewGroup) colours.findViewById(R.id.colorsList)).getChildAt(2)); // F44336
        StartApp.screenshot(editor, "editor_red_frame");
        assertFalse(colours.isShowing());
        int red = Color.parseColor("#F44336");
        assertEquals(red, Constants.CURRENT_BACKGROUND);
        shown = drawn(editor.centerContainer);
        int gapX = (int) ((cells.get(0).getX() + cells.get(0).getWidth() + cells.get(1).getX()) / 2);
        assertEquals("the frame between the cells", red, shown.getPixel(gapX, shown.getHeight() / 2));
        assertEquals(red, Slideshow.getInstance().getFramee().getPixel(gapX, shown.getHeight() / 2));
        assertEquals("the cells stay clear", colour(photos.get(1)), shown.getPixel(center(cells.get(1))[0], center(cells.get(1))[1]));
    }

    @Test
    public void aDragStaysWithTheCellUnderTheFingerAndCannotPushThePhotoOutOfIt() throws Exception {
        List<File> photos = Journey.putPhotos(2);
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
        int frame = Constants.CURRENT_BACKGROUND;
        int w = editor.centerContainer.getWidth(), h = editor.centerContainer.getHeight();
        int photo = drawn(editor.centerContainer).getPixel(4, h / 2);
        tap(editor.findViewById(R.id.framesBtn));
        tap(editor.findViewById(R.id.thickness));
        View seekBar = editor.findViewById(R.id.frameSeekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        drag(editor, seekBar, 0.2f, 0.5f, 0, 0); // about a tenth of the side
        StartApp.screenshot(editor, "editor_frame_thickness");
        Bitmap shown = drawn(editor.centerContainer);
        assertEquals("a border all round", frame, shown.getPixel(4, h / 2));
        assertEquals(frame, shown.getPixel(w / 2, 4));
        assertEquals(frame, shown.getPixel(w - 5, h - 5));
        assertEquals(photo, shown.getPixel(w / 5, h / 2));

        tap(((ViewGroup) editor.findViewById(R.id.fineSettingsList)).getChildAt(0)); // back to the frame options
        tap(editor.findViewById(R.id.remove));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.no));
        assertEquals(frame, drawn(editor.centerContainer).getPixel(4, h / 2));
        tap(editor.findViewById(R.id.remove));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals(photo, drawn(editor.centerContainer).getPixel(4, h / 2));
        assertTrue(editor.frameViewTop.getFrameDetails().getLeft() == 0 && editor.frameViewTop.getFrameDetails().getTop() == 0);
    }

    @Test
    public void playShowsTheCellsOneByOneAndPauseGivesTheEditorBack() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        List<CollageArea> cells = Constants.getInstance().getCollageAreas();
        float[] x = {cells.get(0).getX(), cells.get(1).getX()};
        ShadowChoreographer.setPaused(true); // animation frames come only as the clock is moved on
        tap(editor.findViewById(R.id.playPauseBtn));
        assertTrue(Slideshow.getInstance().isVideoPlayer);
        assertFalse("no touch while it plays", cells.get(0).canTouch);
        frames(1000);
        StartApp.screenshot(editor, "editor_playing");
        assertEquals(View.VISIBLE, cells.get(0).getVisibility());
        assertEquals("the second comes after the first", View.INVISIBLE, cells.get(1).getVisibility());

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
        frames(15000);
        assertFalse("played to its end", Slideshow.getInstance().isVideoPlayer);
        assertEquals(View.VISIBLE, cells.get(1).getVisibility());
        assertEquals(x[0], cells.get(0).getX(), 0.01f);
        assertTrue(cells.get(0).canTouch);
    }

    /** Lets ms of animation play, frame by frame. */
    private static void frames(int ms) {
        for (int t = 0; t < ms; t += 16) {
            idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
