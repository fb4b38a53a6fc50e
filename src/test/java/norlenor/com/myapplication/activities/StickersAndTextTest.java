/*
 * Tests the editor's stickers and text. A sticker picked in StickersDialog becomes a
 * StickerImageView on editor.canvas and its delete control removes it; a seventh sticker is
 * refused with a toast; TextEditActivity returns styled text that the editor adds as a text
 * sticker. The last test drives StyleGenerator directly on offscreen bitmaps. Because that test
 * reads StyleGenerator's styles, current style and typeface map back through the class or fresh
 * instances, it saves them first and restores them in finally. openStickers and openText tap the
 * editor's buttons and return the dialog or the started text screen, and imageOf takes the bitmap
 * out of a sticker.
 */
package norlenor.com.myapplication.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvivo.StyleGenerator;
import com.solvivo.model.TextStyle;
import com.solvivo.model.TextStyles;
import com.stickers.StickerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.dialogs.StickersDialog;

import static norlenor.com.myapplication.StartApp.drawn;
import static norlenor.com.myapplication.Journey.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StickersAndTextTest {

    @Test
    public void aStickerPickedInTheDialogStandsOnTheCanvasAndItsDeleteControlRemovesIt() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        // Each sticker is one child view of the canvas.
        assertEquals(0, editor.canvas.getChildCount());

        StickersDialog dialog = openStickers(editor);
        Journey.screenshot(dialog, "stickers_dialog");
        // The dialog lists four stickers; index 1 is the second, whose art is sticker_2.
        assertEquals(4, ((ViewGroup) dialog.findViewById(R.id.stickerList)).getChildCount());
        tap(((ViewGroup) dialog.findViewById(R.id.stickerList)).getChildAt(1));
        StartApp.screenshot(editor, "editor_sticker");

        assertFalse(dialog.isShowing());
        assertEquals(1, editor.canvas.getChildCount());
        StickerImageView sticker = (StickerImageView) editor.canvas.getChildAt(0);
        Bitmap art = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_2);
        // sameAs compares size, configuration and pixels, so the sticker holds the resource art
        // unscaled in its bitmap.
        assertTrue("the second sticker's art", imageOf(sticker).sameAs(art));
        // The sticker's centre in canvas coordinates: its x plus half its width and its y plus
        // half its height; for example, x=100 and width 200 give 200.
        int[] middle = {(int) (sticker.getX() + sticker.getWidth() / 2f), (int) (sticker.getY() + sticker.getHeight() / 2f)};
        assertEquals("drawn on the canvas", art.getPixel(64, 64), drawn(editor.canvas).getPixel(middle[0], middle[1]));

        // iv_delete is the sticker's own delete control.
        tap(sticker.iv_delete);
        assertEquals(0, editor.canvas.getChildCount());
    }

    @Test
    public void atSixStickersTheEditorSaysSoInsteadOfOpeningTheDialog() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        // Six picks cycle through the four stickers as 0,1,2,3,0,1, each from a newly opened
        // dialog because a pick closes it.
        for (int i = 0; i < 6; i++) {
            tap(((ViewGroup) openStickers(editor).findViewById(R.id.stickerList)).getChildAt(i % 4));
        }
        assertEquals(6, editor.canvas.getChildCount());
        // If the seventh tap opened a dialog, getLatestDialog would return a different one.
        Dialog last = ShadowDialog.getLatestDialog();

        tap(editor.findViewById(R.id.stickersBtn));
        assertSame("no dialog", last, ShadowDialog.getLatestDialog());
        assertEquals(editor.getString(R.string.max_stickers), ShadowToast.getTextOfLatestToast());
        assertEquals(6, editor.canvas.getChildCount());

        // Deleting one sticker brings the count to five, and the button opens a new dialog again.
        tap(((StickerImageView) editor.canvas.getChildAt(0)).iv_delete);
        assertNotSame("room for one more", last, openStickers(editor));
    }

    @Test
    public void aTextTypedAndStyledOnTheTextScreenComesBackAsATextStickerInThatStyle() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        TextEditActivity text = openText(editor);
        StartApp.screenshot(text, "text_screen");
        ((EditText) text.findViewById(R.id.textInput)).setText("Hello");
        tap(((ViewGroup) text.findViewById(R.id.styleList)).getChildAt(2)); // the text cut out of a box
        tap(((ViewGroup) text.findViewById(R.id.colorList)).getChildAt(2)); // F44336
        StartApp.screenshot(text, "text_screen_styled");
        tap(text.findViewById(R.id.done));
        assertTrue(text.isFinishing());
        // The result goes back with null data, so the editor builds the sticker without reading a
        // data intent.
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());

        // receiveResult matches the editor's earlier request by intent, so getIntent must give the
        // same intent the editor started with request code 109.
        shadowOf(editor).receiveResult(TextEditActivity.getIntent(editor), Activity.RESULT_OK, null);
        // A second of looper time lets the editor run its posted work before the canvas is read.
        idleMainLooper(1, TimeUnit.SECONDS);
        StartApp.screenshot(editor, "editor_text");
        assertEquals(1, editor.canvas.getChildCount());
        Bitmap drawnText = imageOf((StickerImageView) editor.canvas.getChildAt(0));
        int red = Color.parseColor("#F44336");
        // Two scans cross the sticker bitmap: row 2 near the top counts pixels exactly the chosen
        // red, and the middle row counts fully transparent ones. More than nine tenths red at the
        // top, such as over 900 of 1000 columns, means a box spans the width; any transparent
        // pixel at mid height means letters cut through it.
        int boxTop = 0, cutOut = 0;
        for (int x = 0; x < drawnText.getWidth(); x++) {
            boxTop += drawnText.getPixel(x, 2) == red ? 1 : 0;
            cutOut += Color.alpha(drawnText.getPixel(x, drawnText.getHeight() / 2)) == 0 ? 1 : 0;
        }
        assertTrue("a box of the chosen colour over the letters: " + boxTop + " of " + drawnText.getWidth(), boxTop > drawnText.getWidth() * 9 / 10);
        assertTrue("letters cut out of it", cutOut > 0);
    }

    @Test
    public void anEmptyTextAddsNoSticker() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        TextEditActivity text = openText(editor);
        ((EditText) text.findViewById(R.id.textInput)).setText("   ");
        tap(text.findViewById(R.id.done));
        assertTrue(text.isFinishing());
        // Text made only of spaces counts as empty, so the screen cancels.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());

        // The editor is given the cancel as well, and the canvas must stay empty.
        shadowOf(editor).receiveResult(TextEditActivity.getIntent(editor), Activity.RESULT_CANCELED, null);
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, editor.canvas.getChildCount());
    }

    @Test
    public void aRightAlignedStyleEndsAtTheRightEdgeAndManyLinesOnTheCanvasStillGetDrawn() throws Exception {
        // The shared StyleGenerator state is saved before a custom style replaces it.
        TextStyles styles = StyleGenerator.getTextStyles();
        TextStyle style = new StyleGenerator().getCurrentTextStyle();
        HashMap<String, Typeface> typefaces = new StyleGenerator().getTypefaceHashMap();
        try {
            final StyleGenerator generator = new StyleGenerator();
            generator.setTypefaceHashMap(new HashMap<String, Typeface>());
            // A single style with textAlignment 2, the right-aligned case this test checks, and a
            // single line style with a background.
            generator.loadTextStyles("<textStyles lineBreakMode=\"0\"><textStyle textAlignment=\"2\" lineSpace=\"0.02\" lineStyleLoopMode=\"1\">"
                    + "<lineStyle font=\"Custom\" keyCase=\"1\" background=\"1\" /></textStyle></textStyles>", RuntimeEnvironment.getApplication());
            generator.init();
            generator.setText("Hello there\nHi");
            Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            generator.drawToCanvas(new Canvas(bitmap));
            int[] pixels = new int[1024 * 1024];
            bitmap.getPixels(pixels, 0, 1024, 0, 0, 1024, 1024);
            // This finds the rightmost column holding any non-transparent pixel; in row-major
            // order pixel i lies in column i % 1024.
            int right = 0;
            for (int i = 0; i < pixels.length; i++) {
                right = Color.alpha(pixels[i]) != 0 ? Math.max(right, i % 1024) : right;
            }
            // Right-aligned text in a drawingWidth-wide area centred in the 1024 bitmap ends at
            // (1024 + drawingWidth) / 2, for example 912 for a width of 800, with 20 pixels of
            // slack.
            assertEquals("the right edge", (1024 + generator.drawingWidth) / 2, right, 20);

            // One "a" followed by 80 more, each after a newline, makes 81 lines.
            StringBuilder lines = new StringBuilder("a");
            for (int i = 0; i < 80; i++) {
                lines.append("\na");
            }
            generator.setText(lines.toString());
            final Bitmap tall = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            // The draw runs on a thread joined for at most 30 seconds, so a draw that never ends
            // fails the assertion instead of hanging the run; the daemon flag keeps a stuck thread
            // from holding the JVM open.
            Thread drawing = new Thread(() -> generator.drawToCanvas(new Canvas(tall)));
            drawing.setDaemon(true);
            drawing.start();
            drawing.join(30_000);
            assertFalse("drawing 81 lines ends", drawing.isAlive());
        } finally {
            // Restores the saved state even when an assertion above fails.
            StyleGenerator.setTextStyles(styles);
            StyleGenerator.setCurrentTextStyle(style);
            new StyleGenerator().setTypefaceHashMap(typefaces);
        }
    }

    private static StickersDialog openStickers(EditorActivity editor) {
        tap(editor.findViewById(R.id.stickersBtn));
        StickersDialog dialog = (StickersDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling runs posted work before callers read the dialog's list.
        idleMainLooper();
        return dialog;
    }

    /** Taps the text button: the editor asks for the text screen's result (109); the text screen, started. */
    private static TextEditActivity openText(EditorActivity editor) {
        tap(editor.findViewById(R.id.textBtn));
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(109, started.requestCode);
        assertEquals(TextEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // The text screen is built from the editor's own request intent and set up.
        TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class, started.intent).setup().get();
        idleMainLooper();
        return text;
    }

    /** The picture a sticker holds. */
    private static Bitmap imageOf(StickerImageView sticker) {
        // The sticker's first child must be an ImageView holding a BitmapDrawable; the casts fail
        // for anything else.
        return ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
    }
}
