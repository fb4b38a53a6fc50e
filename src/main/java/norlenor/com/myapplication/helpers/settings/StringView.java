/*
 * Builds one settings row that pairs a black label with an editable text field, the two sharing
 * the row width equally. The keyed constructor stores key and initial value before the shared
 * layout routine adds both views; getValue later reads whatever the field currently holds.
 */
package norlenor.com.myapplication.helpers.settings;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import norlenor.com.myapplication.UIApplication;

public class StringView extends LinearLayout {
    String key, value;
    EditText editText;

    public StringView(Context context, String key, String value) {
        super(context);
        init(key, value);
    }

    /**
     * The order matters: init() reads key and value, so they are assigned first.
     */
    private void init(String key, String value){
        this.key = key;
        this.value = value;
        init();
    }

    public StringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setPadding(10, 0, 10, 0);
        setWeightSum(2);
        TextView textView = new TextView(getContext());
        LayoutParams textParams = new LayoutParams(0, (int)(UIApplication.HEIGHT / 10f));
        // Equal weights of 1 against a sum of 2 give the label and the field half the width each.
        textParams.weight = 1;
        textView.setTextColor(Color.BLACK);
        textView.setText(key);
        addView(textView, textParams);
        editText = new EditText(getContext());
        editText.setTextColor(Color.BLACK);
        editText.setText(value);
        LayoutParams editParams = new LayoutParams(0, (int)(UIApplication.HEIGHT / 10f));
        editParams.weight = 1;
        addView(editText, editParams);
    }

    public String getValue(){
        // Reads the live EditText text rather than the value field, which holds only the initial
        // text and is never updated by edits.
        return editText.getText().toString();
    }

}
