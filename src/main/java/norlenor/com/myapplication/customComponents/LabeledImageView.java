package norlenor.com.myapplication.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in art: an image button whose placeholder shape has no icon drawn on it writes its content description
 * over the shape, so that it still says what it does.
 */
public class LabeledImageView extends ImageView {
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    public LabeledImageView(Context context) {
        this(context, null);
    }

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 11 sp label uses scaledDensity, so it follows the user's font-size setting as well
        // as the screen density.
        textSize = 11 * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        // With no description there is nothing to draw; before layout the width is 0, which would
        // make the scale and the layout width 0.
        if (label == null || getWidth() == 0)
            return;
        // a word wider than the button makes the words smaller, so that none is broken
        labelPaint.setTextSize(textSize);
        float scale = 1;
        for (String word : label.toString().split(" "))
            scale = Math.min(scale, getWidth() / (labelPaint.measureText(word) + 2));
        labelPaint.setTextSize(textSize * scale);
        // The stroke is a quarter of the text size, and it is set before the black outline pass
        // that uses it.
        labelPaint.setStrokeWidth(textSize * scale / 4);
        StaticLayout layout = new StaticLayout(label, labelPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        canvas.save();
        // A layout taller than the view gives a negative offset and is cut at both ends.
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        // white letters edged in black, readable on any shape
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(Color.BLACK);
        layout.draw(canvas);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.WHITE);
        layout.draw(canvas);
        canvas.restore();
    }
}
