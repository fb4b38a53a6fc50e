/*
 * Lets the parent ImageView and its label drawing measure and paint as usual, then overrides only
 * the measured size.
 */
package norlenor.com.myapplication.customComponents.square;

import android.content.Context;
import android.util.AttributeSet;

import norlenor.com.myapplication.customComponents.LabeledImageView;

/**
 * ImageView kept square by its smaller side
 */
public class SquareImageViewMinValue extends LabeledImageView {

    public SquareImageViewMinValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A view measured 300 by 180 ends up 180 by 180; the result never exceeds either side that
        // the parent measure produced.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
