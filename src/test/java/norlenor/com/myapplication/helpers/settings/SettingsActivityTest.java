/*
 * Drives the settings screen under Robolectric and checks what pressing next writes into the
 * Constants singleton. Each list row is a LinearLayout with its label TextView first and an
 * EditText or CheckBox second; field() finds a row by its label, the tests edit that field, click
 * next and read Constants back. The cases show the stored forms: colours and settings numbers keep
 * the typed text, a CheckBox becomes YES or NO, and a config number typed whole comes back as an
 * Integer while empty or fractional text stays a string.
 */
package norlenor.com.myapplication.helpers.settings;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.activities.MainActivity;
import norlenor.com.myapplication.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void aValueChangedAndSavedIsWhatConstantsReturnsAndMainOpens() throws Exception {
        SettingsActivity settings = open();
        LinearLayout list = settings.findViewById(R.id.list);
        Constants constants = Constants.getInstance();
        // There is one row per entry of both maps, so 5 config entries and 7 settings entries give
        // a list of 12 children.
        assertEquals("every value loaded at start is listed", constants.config.size() + constants.settings.size(), list.getChildCount());
        StartApp.screenshot(settings, "settings");

        ((EditText) field(list, "songTitleColor")).setText("FF0000");
        // Next writes every row back into Constants and moves on to MainActivity, as the
        // assertions below check.
        settings.findViewById(R.id.next).performClick();

        assertEquals("FF0000", constants.getValue("songTitleColor"));
        // The stored text has no leading # yet reads back as opaque red, 0xFFFF0000.
        assertEquals(Color.RED, UIApplication.getColor("songTitleColor"));
        assertEquals("an untouched value is stored as it was", "AAAAAA", constants.getValue("songSubtitleColor"));
        // Robolectric records the Intent instead of launching it, and taking it here also removes
        // it from the shadow's queue.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());

        // The recorded Intent is replayed to show MainActivity starts from what settings handed
        // it; the 15 s idle runs delayed main-thread work on Robolectric's clock, and the screen
        // must still be open afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(main.isFinishing());
        StartApp.screenshot(main, "settings_next_main");
    }

    @Test
    public void eachValueIsStoredBackWithTheTypeOfItsRow() throws Exception {
        SettingsActivity settings = open();
        LinearLayout list = settings.findViewById(R.id.list);
        CheckBox watermark = (CheckBox) field(list, "hasWatermark");
        assertFalse("NO is an unchecked box", watermark.isChecked());

        ((EditText) field(list, "rowsToNextNative")).setText("8");
        watermark.setChecked(true);
        settings.findViewById(R.id.next).performClick();

        assertEquals("a settings number stays a string", "8", Constants.getInstance().getValue("rowsToNextNative"));
        assertEquals("YES", Constants.getInstance().getValue("hasWatermark"));

        // A fresh activity reloads from Constants, so the typed 8 and the checked box must come
        // back as they were saved.
        SettingsActivity again = open();
        list = again.findViewById(R.id.list);
        assertEquals("8", ((EditText) field(list, "rowsToNextNative")).getText().toString());
        watermark = (CheckBox) field(list, "hasWatermark");
        assertTrue("YES comes back as a checked box", watermark.isChecked());
        // Unchecking before the second save tests the other direction of the mapping, back to NO.
        watermark.setChecked(false);
        again.findViewById(R.id.next).performClick();
        assertEquals("NO", Constants.getInstance().getValue("hasWatermark"));
    }

    @Test
    public void aConfigNumberEmptiedOrNotWholeIsStoredAsTyped() throws Exception {
        // The config is seeded with Integer values and one string before the screen opens, since
        // the rows are built from what Constants holds at that point.
        Constants constants = Constants.getInstance();
        constants.putConfig("videoDuration", 10);
        constants.putConfig("photoDuration", 3);
        constants.putConfig("fps", 25);
        constants.putConfig("speed", "1.5");
        SettingsActivity settings = open();
        LinearLayout list = settings.findViewById(R.id.list);
        ((EditText) field(list, "videoDuration")).setText("");
        ((EditText) field(list, "photoDuration")).setText("2.5");
        ((EditText) field(list, "fps")).setText("30");
        settings.findViewById(R.id.next).performClick();

        // Emptied text and the fractional 2.5 are kept as strings rather than parsed.
        assertEquals("", constants.config.get("videoDuration"));
        assertEquals("2.5", constants.config.get("photoDuration"));
        // The whole text 30 comes back as an Integer, like its seeded value; the literal is boxed
        // to Integer, so a Long or a String stored here would fail.
        assertEquals(30, constants.config.get("fps"));
        // A value seeded as a string and left alone stays a string, even though it reads as a
        // number.
        assertEquals("1.5", constants.config.get("speed"));
        assertTrue(settings.isFinishing());
    }

    // Starts the settings screen with an Intent once the app has booted, as a caller would; it fills its list when its window gets focus
    private static SettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // setup() runs create, start and resume but gives no window focus, so
        // windowFocusChanged(true) follows it; idling then runs any main-thread work still queued.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().windowFocusChanged(true).get();
        idleMainLooper();
        return activity;
    }

    // The edit field (EditText or CheckBox) of the first row labelled with this key
    private static View field(LinearLayout list, String key) {
        // The label must match exactly and the first matching row wins; a list child that is not a
        // LinearLayout, or a row whose first child is not a TextView, throws ClassCastException.
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            if (key.equals(((TextView) row.getChildAt(0)).getText().toString())) return row.getChildAt(1);
        }
        // Fails the test, naming the key, when no row matches, rather than handing null to the
        // caller.
        throw new AssertionError("no row for " + key);
    }
}
