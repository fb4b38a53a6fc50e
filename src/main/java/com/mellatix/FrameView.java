/*
 * Draws a frame as a filled bitmap with a rounded-rectangle window cut out of it, sized from a
 * FrameDetails. When a measure pass yields a new positive size, it builds bmp at that size, fills
 * it with a colour or a tiled pattern in updateColor, and paints the window shape into tmpBitmap
 * in setMask. onDraw then draws bmp and composites tmpBitmap over it with XOR, so pixels covered
 * by both become transparent and only the border around the window remains. Edits to the
 * FrameDetails show only once updateColor and setMask run again.
 */
package com.mellatix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class FrameView extends View {
    Context mContext;
    Bitmap bmp;
    Bitmap tmpBitmap;
    Xfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    Xfermode xor = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    Paint mPaint;
    GradientDrawable shape;

    /**
     * Created lazily by getFrameDetails; setFrameDetails stores the caller's instance itself, so
     * the caller's later edits are read by the next updateColor or setMask.
     */
    FrameDetails mFrameDetails;

    public FrameView(Context context) {
        super(context);
        init(context);
    }

    public FrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public void init(Context context) {
        mContext = context;
        setWillNotDraw(false);
        // Drawing into a hardware layer makes the XOR blend in onDraw clear pixels inside this
        // view's own offscreen buffer, not in whatever lies beneath the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Only the alpha matters for the mask: the opaque black shape marks the pixels that XOR
        // removes from bmp.
        shape.setColor(Color.BLACK);
        shape.setCornerRadii(new float[]{50f, 50f, 50f, 50f, 50f, 50f, 50f, 50f});
        mPaint = new Paint();
        mPaint.setDither(false);
        mPaint.setAntiAlias(false);
        // onDraw replaces this mode with XOR before each time it draws the mask.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    }

    private void test() {
        getFrameDetails().setLeft(0.1f);
        getFrameDetails().setTop(0.1f);
        getFrameDetails().setRight(0.1f);
        getFrameDetails().setBottom(0.1f);
        getFrameDetails().setRoundTopLeft(0.3f);
        getFrameDetails().setRoundTopRight(0.3f);
        getFrameDetails().setRoundBottomLeft(0.3f);
        getFrameDetails().setRoundBottomRight(0.3f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bitmaps are rebuilt only when the measured size is positive and differs from bmp's, so a
        // re-measure at the same size keeps the existing fill and mask.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            if (bmp == null) {
                bmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
                updateColor();
                setMask();

            } else if (bmp.getWidth() != getMeasuredWidth() || bmp.getHeight() != getMeasuredHeight()) {
                bmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
                updateColor();
                setMask();

            }
        }
    }

    /**
     * Requires bmp, which exists only after a measure with positive width and height. It does not
     * call invalidate, so a caller that changes the frame has to request a redraw.
     */
    public void setMask() {

        tmpBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(tmpBitmap);

        if (shape != null) {
            // Corner radii scale with width on both axes: 0.05 on a 400 px wide bitmap gives 20
            // px. GradientDrawable takes x,y radius pairs starting at top-left and going
            // clockwise.
            float topLeft = getFrameDetails().getRoundTopLeft() * bmp.getWidth();
            float topRight = getFrameDetails().getRoundTopRight() * bmp.getWidth();
            float bottomRight = getFrameDetails().getRoundBottomRight() * bmp.getWidth();
            float bottomLeft = getFrameDetails().getRoundBottomLeft() * bmp.getWidth();

            shape.setCornerRadii(new float[]{topLeft, topLeft,
                    topRight, topRight,
                    bottomRight, bottomRight,
                    bottomLeft, bottomLeft});
            // Edges are insets from each side: on a 400 by 300 bitmap with all edges at 0.1, the
            // window spans from 40,30 to 360,270.
            shape.setBounds(
                    (int) (bmp.getWidth() * getFrameDetails().getLeft()),
                    (int) (bmp.getHeight() * getFrameDetails().getTop()),
                    (int) (bmp.getWidth() * (1f - getFrameDetails().getRight())),
                    (int) (bmp.getHeight() * (1f - getFrameDetails().getBottom())));
            shape.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmp != null && !bmp.isRecycled()) {

            // No paint is passed, so bmp draws with normal blending and lays down the fill before
            // the mask is XORed over it.
            canvas.drawBitmap(bmp, 0, 0, null);
            if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
                mPaint.setXfermode(xor);
                canvas.drawBitmap(tmpBitmap, 0, 0, mPaint);
            }

        }
    }

    public FrameDetails getFrameDetails() {
        if (mFrameDetails == null) {
            mFrameDetails = new FrameDetails();
        }
        return mFrameDetails;
    }

    public void setFrameDetails(FrameDetails frameDetails) {
        this.mFrameDetails = frameDetails;
    }

    /**
     * Requires bmp to exist. In pattern mode bmp is not painted over but replaced by a new
     * ARGB_8888 bitmap of the same size.
     */
    public void updateColor() {
        if (getFrameDetails().isColor()) {
            bmp.eraseColor(getFrameDetails().getColor());
        } else {
            bmp = getBitmapWithPatternApplied(bmp.getWidth(),bmp.getHeight(), getFrameDetails().getPattern());
        }
        invalidate();
    }

    private Bitmap getBitmapWithPatternApplied(int width, int height, int pattern) {

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), pattern);
        if (bmp == null) {
            // no pattern picture behind this id: the frame keeps its colour
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(getFrameDetails().getColor());
            return bmp;
        }
        // Each tile count is the number of whole images that fit plus one, and the image is shrunk
        // so that many tiles span the size. For example, width 400 and an image 150 wide give x =
        // 3 and tiles 133 px wide.
        int x = (int) ((float)width / (float)bmp.getWidth())+1;
        int y = (int) ((float) height / (float) bmp.getHeight())+1;
        bmp = Bitmap.createScaledBitmap(bmp,width/x,height/y,false);
        // Integer division can leave a gap, since 3 tiles of 133 px cover only 399 px, so one more
        // column and row are drawn and the canvas clips the excess.
        x++;y++;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        for (int i = 0; i < x; i++){
            for (int j =0; j< y;j++){
                canvas.drawBitmap(bmp, i * bmp.getWidth(), j * bmp.getHeight(), null);
            }
        }

        return bm;
    }

    /**
     * Frees both bitmaps. onDraw then draws nothing, and because bmp is null the next measure with
     * a positive size rebuilds the fill and the mask.
     */
    public void clear(){
        if(bmp != null) {
            bmp.recycle();
            bmp = null;
        }
        if(tmpBitmap!= null){
            tmpBitmap.recycle();
            tmpBitmap = null;
        }
    }
}
