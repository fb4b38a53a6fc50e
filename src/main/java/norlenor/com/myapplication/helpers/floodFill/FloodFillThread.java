/*
 * The work is a breadth-first search over a flat index queue, on the calling thread.
 * CollageHelper's mask fields must be set first; its shared pixelsChecked array is marked here, so
 * a later fill reusing it skips pixels this one claimed. Transparency is read from
 * CollageHelper.pixels, while colors are written to the pixels argument.
 */
package norlenor.com.myapplication.helpers.floodFill;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import norlenor.com.myapplication.helpers.collage.CollageHelper;

// Fills, when constructed, the transparent region of CollageHelper.pixels around the seed point
// (4-connected), paints it with replacementColor into the bitmap and counts its pixels in aliasCounter
public class FloodFillThread {
    public int aliasCounter = 0;

    public FloodFillThread(ProgressDialog progressDialog, Handler handler, Bitmap bitmap, Point point, int targetColor, int replacementColor, int[] pixels, boolean markChecked) {
        int width = CollageHelper.maskWidth;
        int height = CollageHelper.maskHeight;
        boolean[] visited = CollageHelper.pixelsChecked;
        // Indices are marked when enqueued, so each enters once and width * height slots suffice.
        int[] queue = new int[width * height];
        int head = 0;
        int tail = 0;

        // Row-major index: with width 100, point (3, 2) gives 203. The seed is filled even if it
        // is opaque or already marked.
        int seed = point.y * width + point.x;
        visited[seed] = true;
        queue[tail++] = seed;

        while (head < tail) {
            int index = queue[head++];
            pixels[index] = replacementColor;
            aliasCounter++;

            // The column checks stop left and right steps from wrapping rows: at width 100, index
            // 200 has x 0, so 199 is skipped.
            int x = index % width;
            if (x > 0 && !visited[index - 1] && isTransparent(index - 1)) {
                visited[index - 1] = true;
                queue[tail++] = index - 1;
            }
            if (x < width - 1 && !visited[index + 1] && isTransparent(index + 1)) {
                visited[index + 1] = true;
                queue[tail++] = index + 1;
            }
            if (index >= width && !visited[index - width] && isTransparent(index - width)) {
                visited[index - width] = true;
                queue[tail++] = index - width;
            }
            if (index + width < width * height && !visited[index + width] && isTransparent(index + width)) {
                visited[index + width] = true;
                queue[tail++] = index + width;
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean isTransparent(int index) {
        return (CollageHelper.pixels[index] >>> 24) == 0;
    }
}
