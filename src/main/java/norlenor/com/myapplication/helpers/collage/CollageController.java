/*
 * Finds the bounding rectangle of the pixels with nonzero alpha in a mask bitmap, reading it one
 * row at a time.
 */
package norlenor.com.myapplication.helpers.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

public class CollageController {
    Context context;

    public CollageController(Context context) {
        this.context = context;
    }

    /**
     * @return the bounds of the mask's opaque pixels (right and bottom exclusive), empty when there are none
     */
    public static Rect getMaskBorder(Bitmap mask) {
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] row = new int[width];
        // Starts inverted, so the first opaque pixel sets all four bounds.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            mask.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // Alpha is the top byte of ARGB.
                if ((row[x] >>> 24) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    bottom = y;
                }
            }
        }
        // right is still -1 only when no pixel was opaque. Opaque pixels at only (2,3) and (5,4)
        // give Rect(2, 3, 6, 5).
        if (right < 0) {
            return new Rect();
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }
}
