/*
 * An ImageView that draws its image and then blends a mask bitmap over it with DST_IN, so only the
 * parts under the mask's opaque pixels stay visible. Every constructor calls init, which loads the
 * mask from the resource named "color_mask" and prepares the blending paint. onDraw stretches the
 * mask over a square that is centered, or pinned to the top or bottom by the scale type.
 */
package norlenor.com.myapplication.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import norlenor.com.myapplication.helpers.ResourcesHelper;

public class CustomImageView extends ImageView {
    Bitmap mask;
    Paint paint;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height is ignored, so the view is always a square sized by the width, e.g. a 300-wide
        // spec gives 300x300.
        setMeasuredDimension(width, width);
    }

    public CustomImageView(Context context) {
        super(context);
        init();
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Bitmap getMask() {
        return mask;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
    }

    public void init(){
        setWillNotDraw(false);

        int maskResID = ResourcesHelper.getRes("color_mask", getContext());
        mask = BitmapFactory.decodeResource(getResources(), maskResID);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        // DST_IN keeps the pixels already drawn only where the mask is opaque, scaled by its
        // alpha.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
        // An offscreen layer makes DST_IN affect only this view's pixels, not what lies behind
        // them.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mask != null && canvas.getWidth() > 0 && canvas.getHeight() > 0) {

            // Fits the largest square: a 400x300 canvas gives size 300, x 50, y 0.
            int size = Math.min(canvas.getWidth(), canvas.getHeight());
            int x = (int) (((float) canvas.getWidth() - size) * 0.5f);
            int y = (int) (((float) canvas.getHeight() - size) * 0.5f);

            if (getScaleType() == ScaleType.FIT_START) {
                canvas.drawBitmap(mask, null, new Rect(x, 0, size + x, size), paint);
            } else if (getScaleType() == ScaleType.FIT_END) {
                // Doubling the centering offset puts the square at the bottom edge: a 300x500
                // canvas gives y 200 and a bottom of 500.
                y *= 2;
                canvas.drawBitmap(mask, null, new Rect(x, y, size + x, size + y), paint);
            } else {
                canvas.drawBitmap(mask, null, new Rect(x, y, size + x, size + y), paint);
            }
        }
    }
}
