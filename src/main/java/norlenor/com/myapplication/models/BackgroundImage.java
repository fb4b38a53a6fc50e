/*
 * Describes how a slide background is made from a picture: myType chooses a solid color, a
 * GPUImage filter or a blur, and color and filter hold what those modes need.
 */
package norlenor.com.myapplication.models;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class BackgroundImage {

    /**
     * Values for myType; a new instance defaults to BLUR.
     */
    public static final int COLOR = 0;
    public static final int FILTER = 1;
    public static final int BLUR = 2;
    public GPUImageFilter filter;
    public int color;
    public int myType = BLUR;

    public int cropImageFilterPosition = 0;

    public BackgroundImage(int type){
        myType = type;
    }

    public BackgroundImage(){

    }

    /**
     * A 1200x800 image becomes 300x200 before blurring, and a side under 4 pixels shrinks to zero.
     */
    public static Bitmap blurImage(Context context, Bitmap image, int radius) {
        // Downscale first so the blur is cheaper and stronger
        Bitmap bitmap = Bitmap.createScaledBitmap(image, image.getWidth() / 4, image.getHeight() / 4, true);
        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setFilter(new GPUImageGaussianBlurFilter());
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }

    /**
     * Only the input's width and height are used; its pixels are ignored.
     */
    public Bitmap getBitmapBuColor(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        result.eraseColor(color);
        return result;
    }
    public Bitmap getBitmapWithFilter(Bitmap bitmap, GPUImageFilter filter, Context context){
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return  gpuImage.getBitmapWithFilterApplied(bitmap);
    }

    /**
     * The copy holds the same filter object rather than a new one.
     */
    public BackgroundImage copy() {
        BackgroundImage copy = new BackgroundImage();
        copy.myType = myType;
        copy.filter = filter;
        copy.color = color;
        copy.cropImageFilterPosition = cropImageFilterPosition;
        return copy;
    }


}
