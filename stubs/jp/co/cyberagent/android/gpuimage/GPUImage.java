// Stand-in for GPUImage 1.x, computing on the CPU; written from this app's calls.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        if (filter != null) {
            this.filter = filter;
        }
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Blur, swirl, toon and blend filters change nothing here, unlike in GPUImage.
        filter.applyToPixels(argb, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(argb, 0, width, 0, 0, width, height);
        return result;
    }
}
