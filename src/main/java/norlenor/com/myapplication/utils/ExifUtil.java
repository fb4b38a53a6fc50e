/*
 * Reads the file's EXIF orientation tag and maps each of the eight EXIF cases onto a matrix of
 * rotations and mirrors. The caller gives up ownership of the input: when a new bitmap is made,
 * the input is recycled and only the returned one may be used.
 */
package norlenor.com.myapplication.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    // Turns the bitmap upright by the EXIF orientation of the file at path
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        int orientation;
        try {
            // A missing tag reads as ORIENTATION_NORMAL and falls to the default case; an
            // unreadable file also returns the input untouched.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            // Rotating 90 degrees clockwise and then mirroring horizontally reflects the image
            // across its main diagonal; width and height swap.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }

        // Filtering smooths the resampled pixels; for the 90 and 270 cases the sides swap, e.g.
        // 4000 by 3000 becomes 3000 by 4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the input itself when the matrix changes nothing, and recycling
        // it then would destroy the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
