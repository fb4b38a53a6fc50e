/*
 * Builds one settings row: a black label showing a key beside a checkbox, with the checked state
 * kept in a field and reported as a "YES" or "NO" string. The keyed constructor stores key and
 * value before the shared layout routine runs, and a change listener updates the field whenever
 * the box is toggled.
 */
package norlenor.com.myapplication.helpers.settings;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import norlenor.com.myapplication.UIApplication;

public class BooleanView extends LinearLayout {
    String key;
    boolean value;

    public BooleanView(Context context, String key, boolean value) {
        super(context);
        init(key, value);
    }

    /**
     * The fields must be set before init() runs, because it reads key and value to fill the label
     * and the checkbox.
     */
    private void init(String key, boolean value){
        this.key = key;
        this.value = value;
        init();
    }

    /**
     * Rows built from XML attributes keep a null key and a false value.
     */
    public BooleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BooleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setPadding(10, 0, 10, 0);
        setWeightSum(2);
        TextView textView = new TextView(getContext());
        // Each child is a tenth of UIApplication.HEIGHT tall; with zero widths the weights split
        // the row, so the label gets 1.5 of 2, three quarters.
        LayoutParams textParams = new LayoutParams(0, (int)(UIApplication.HEIGHT / 10f));
        textParams.weight = 1.5f;
        textView.setTextColor(Color.BLACK);
        textView.setText(key);
        addView(textView, textParams);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setChecked(value);
        LayoutParams editParams = new LayoutParams(0, (int)(UIApplication.HEIGHT / 10f));
        editParams.weight = 0.5f;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps value in step with the box, so getValue reports the user's latest choice.
                value = isChecked;
            }
        });
        addView(checkBox, editParams);
    }

    public String getValue(){
        if (value) return "YES";
        return "NO";
    }
}
