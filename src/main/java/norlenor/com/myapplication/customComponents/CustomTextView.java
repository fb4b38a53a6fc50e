/*
 * Text view that applies the app-wide typeface from UIApplication; only the inflation constructor
 * exists.
 */
package norlenor.com.myapplication.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import norlenor.com.myapplication.UIApplication;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(UIApplication.typeface);
    }
}
