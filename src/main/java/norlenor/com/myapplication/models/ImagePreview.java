/*
 * A slideshow element for one picture: it places the picture, filtered by gpuImage when set, on a
 * square background chosen by mBackgroundImage and keeps the result in bitmap. draw and preview
 * show that bitmap, so generateSquareBitmap must run first. preview also schedules the superclass
 * preview after the slideshow's image duration, stopPreview cancels that pending call, and recycle
 * frees both bitmaps.
 */
package norlenor.com.myapplication.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import norlenor.com.myapplication.UIApplication;

public class ImagePreview extends SlideshowElement {

    public Bitmap nativeBitmap;
    public GPUImage gpuImage;
    public Bitmap bitmap;
    public String path;
    /**
     * A scale above 1 enlarges the picture inside the square; 1 or less leaves it as is.
     */
    public float scale = 1;Paint mPaint = new Paint();
    public BackgroundImage mBackgroundImage;
    ImageView imageView;
    private static final float BLUR_RADIUS = 20.0f;
    private static final float BITMAP_SCALE = 0.4f;
    Handler mHandler;
    Runnable mRunnable;

    public ImagePreview() {
        mBackgroundImage = new BackgroundImage();
    }
    public ImagePreview(BackgroundImage mBackgroundImage) {
        this.mBackgroundImage = mBackgroundImage;
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (gpuImage != null) {
            return gpuImage.getBitmapWithFilterApplied(nativeBitmap);
        }
        return nativeBitmap;
    }

    public Bitmap getSquareBitmap(Context context) {
        if (gpuImage != null) {
            return (generateSquareBitmap(gpuImage.getBitmapWithFilterApplied(nativeBitmap), context));
        } else {
            return (generateSquareBitmap(nativeBitmap, context));
        }
    }

    // Centers the image on a square background, then scales the result to the screen width (at most 1024)
    public Bitmap generateSquareBitmap(Bitmap _bitmap, Context context) {
        if (_bitmap == null)
            return null;
        int size = Math.max(_bitmap.getWidth(), _bitmap.getHeight());

        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);

        Bitmap backBitmap = getBackgroundImage(_bitmap, context, mBackgroundImage);
        float aspectRatio = (float) backBitmap.getWidth() / (float) backBitmap.getHeight();

        // For an 800x600 picture with a 200x150 blurred background, aspectRatio is 1.33 and the
        // background becomes 1066x800, covering the 800x800 square at an x offset of -133.
        if (aspectRatio > 1) {
            backBitmap = Bitmap.createScaledBitmap(backBitmap, (int) (aspectRatio * _bitmap.getWidth()), (int) (aspectRatio * _bitmap.getHeight()), true);
        } else {
            // Portrait or square: a 600x800 picture gives an 800x1066 background, again filling
            // the square.
            backBitmap = Bitmap.createScaledBitmap(backBitmap, (int) (_bitmap.getWidth() / aspectRatio), (int) (_bitmap.getHeight() / aspectRatio), true);
        }

        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(backBitmap, (bitmap.getWidth() - backBitmap.getWidth()) / 2, (bitmap.getHeight() - backBitmap.getHeight()) / 2, new Paint());
        if (scale > 1) {
            _bitmap = Bitmap.createScaledBitmap(_bitmap, (int) (_bitmap.getWidth() * scale), (int) (_bitmap.getHeight() * scale), true);
        }

        canvas.drawBitmap(_bitmap, (bitmap.getWidth() - _bitmap.getWidth()) / 2, (bitmap.getHeight() - _bitmap.getHeight()) / 2, new Paint());

        // The final square is UIApplication.WIDTH pixels per side, capped at 1024.
        if (UIApplication.WIDTH > 1024)
            bitmap = Bitmap.createScaledBitmap(bitmap, 1024, 1024, true);
        else
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) UIApplication.WIDTH, (int) UIApplication.WIDTH, true);

        return bitmap;
    }

    /**
     * A null descriptor falls back to the blur; any type other than BLUR or COLOR uses the
     * descriptor's filter.
     */
    public Bitmap getBackgroundImage(Bitmap bitmap, Context context, BackgroundImage bImage) {
        if (bImage == null || bImage.myType == BackgroundImage.BLUR) {
            return BackgroundImage.blurImage(context, bitmap, 25);
        } else if (bImage.myType == BackgroundImage.COLOR) {
            return bImage.getBitmapBuColor(bitmap, bImage.color);
        }else {
            return bImage.getBitmapWithFilter(bitmap,bImage.filter,context);
        }
    }

    @Override
    public void draw(Canvas canvas, float elapsedTimeLeft) {
            // Skipped after recycle or before any square bitmap exists.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, mPaint);
            }
    }

    /**
     * The Handler and Runnable are made once and reused, and each call posts another delayed run
     * on the calling thread's Looper.
     */
    private void startHandler() {
        if (mHandler == null || mRunnable == null) {

            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Hands the stored view to the superclass preview after the delay, then drops
                    // the reference.
                    ImagePreview.super.preview(imageView);
                    imageView = null;
                }
            };
        }

        // abs turns a negative duration into a positive delay.
        mHandler.postDelayed(mRunnable,Math.abs(Slideshow.getInstance().getImageDuration()));
    }

    @Override
    public void preview(ImageView imageView) {
        // The slideshow is told the index before the view is checked, so a null view still updates
        // it.
        Slideshow.getInstance().slideChanged(getMyIndex());
        Log.i("TAGG","Preview ImagePreview");
        this.imageView = imageView;
        if (imageView != null) {

            imageView.setImageBitmap(bitmap);
            startHandler();
        }else {
            Log.i("TAGG","Preview FadeInTransition");
        }
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        // Keeps the delayed superclass preview from running once the preview has been stopped.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void recycle() {
        // Afterwards draw paints nothing and getSquareBitmap returns null, since both bitmaps and
        // gpuImage are cleared.
        super.recycle();
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
        if (nativeBitmap != null) nativeBitmap.recycle();
        nativeBitmap = null;
        gpuImage = null;
        mBackgroundImage = null;
        imageView = null;
    }
}
