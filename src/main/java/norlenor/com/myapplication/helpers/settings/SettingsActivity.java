/*
 * Lists every config and settings entry held by Constants as editable rows, choosing a view type
 * from the kind of value detected. Pressing next writes the edited values back and opens
 * MainActivity. The rows are built once, on the first window focus change. Config keys come first
 * and configSize marks where they end, so a row's index alone tells the save loop whether to call
 * putConfig or putValue.
 */
package norlenor.com.myapplication.helpers.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.activities.MainActivity;
import norlenor.com.myapplication.utils.Constants;

public class SettingsActivity extends Activity {

    LinearLayout list;

    Button next;

    /**
     * Count of config keys at the head of the list: rows with a lower index are config rows, and
     * the rest are settings rows.
     */
    int configSize;

    public static enum Type {
        BOOLEAN,
        COLOR,
        STRING,
        NUMBER
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        list = findViewById(R.id.list);
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row order is the key order built in onFirstInit, which is what makes the
                // comparison of each index with configSize valid.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildAt(i) instanceof BooleanView) {
                        BooleanView view = (BooleanView) list.getChildAt(i);
                         if (i < configSize) Constants.getInstance().putConfig(view.key, view.getValue());
                        else Constants.getInstance().putValue(view.key, view.getValue());
                    }
                    else if (list.getChildAt(i) instanceof StringView) {
                        StringView view = (StringView) list.getChildAt(i);
                        if (i < configSize) Constants.getInstance().putConfig(view.key, view.getValue());
                        else  Constants.getInstance().putValue(view.key, view.getValue());
                    }
                    else if (list.getChildAt(i) instanceof IntegerView) {
                        // At most nine digits keeps the number below the int limit, so
                        // Integer.valueOf cannot overflow. For example, "123" is stored as the
                        // integer 123, while "1.5" is stored as text.
                        IntegerView view = (IntegerView) list.getChildAt(i);
                         // a whole number is stored as one; an emptied, decimal or other value as typed
                         if (i < configSize) Constants.getInstance().putConfig(view.key, view.getValue().matches("-?\\d{1,9}") ? Integer.valueOf(view.getValue()) : view.getValue());
                        else Constants.getInstance().putValue(view.key, view.getValue());
                    }
                }
                // Every edit is written before MainActivity starts, and finish() takes this screen
                // off the back stack.
                startActivity(MainActivity.getIntent(SettingsActivity.this));
                finish();
            }
        });
    }

    /**
     * Guards onFirstInit so that later focus changes do not add the same rows a second time.
     */
    boolean firstInit = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstInit) {
            firstInit = false;
            onFirstInit();
        }
    }

    private void onFirstInit() {
        // Copying the config keys into a new list lets the settings keys be appended after them
        // without altering either map's key set.
        List<String> keys = new ArrayList<>(Constants.getInstance().config.keySet());
        configSize = keys.size();
        keys.addAll(Constants.getInstance().settings.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String value;
            String key = keys.get(i);
            if (i < configSize)
                value = Constants.getInstance().getConfigString(key);
            else value = Constants.getInstance().getValue(key);
            switch (getType(value)) {
                case BOOLEAN:
                    // Only "yes", in any case, starts the row as true.
                    BooleanView booleanView = new BooleanView(getApplicationContext(), key, value.equalsIgnoreCase("yes"));
                    list.addView(booleanView);
                    break;
                case STRING:
                    StringView stringView = new StringView(getApplicationContext(), key, value);
                    list.addView(stringView);
                    break;
                case NUMBER:
                    IntegerView integerView = new IntegerView(getApplicationContext(), key, value);
                    list.addView(integerView);
                    break;
                case COLOR:
                    StringView colorView = new StringView(getApplicationContext(), key, value);
                    list.addView(colorView);
                    break;
            }
        }
    }

    /**
     * Null or empty text gives STRING, and "yes" or "no" in any case gives BOOLEAN. Anything
     * Double.parseDouble accepts, such as "42", "-3.5" or "1e3", gives NUMBER. Everything else
     * gives STRING.
     */
    public Type getType(String value) {
        if (value != null) {
            if (value.equals("")) return Type.STRING;
            else if (value.equalsIgnoreCase("yes") ||
                    value.equalsIgnoreCase("no")) return Type.BOOLEAN;
            else if (isNumeric(value)) return Type.NUMBER;
        } else return Type.STRING;
        return Type.STRING;
    }

    /**
     * Returns false when Double.parseDouble throws NumberFormatException. A null argument would
     * throw NullPointerException instead, which getType avoids by checking for null first.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

}
