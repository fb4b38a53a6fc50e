/*
 * Holds one bitmap-backed image on a BackgroundView with its pose: center, per-axis scale, angle
 * in radians and screen bounds derived from them. load copies the bitmap once, builds a drawable
 * and passes a cover scale to the setPositions hook. Touch updates arrive through
 * setPos(PositionAndScale), which forwards to setPos(float...), a no-op here that subclasses
 * override. draw and containsPoint both rotate about the bounds center, so drawing and hit-testing
 * agree. saveLastPositions writes the pose into ImgPosition in view-relative form for later
 * restoring.
 */
package norlenor.com.myapplication.customComponents;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Arrays;

import norlenor.com.myapplication.customComponents.positions.ImgPosition;

public class Img {

    public int id;
    public boolean firstLoad = true;
    public float scaleX;
    public float scaleY;
    public float angle;
    public Drawable drawable;
    public int displayWidth;
    public int displayHeight;
    /**
     * This is the upper scale limit; BgdImg rejects scales above it.
     */
    float scaleValue = 10.0f;

    public int height;
    public int width;
    ImgPosition imgPosition;
    public float centerX;
    public float centerY;
    public BackgroundView view;
    /**
     * These are the unrotated bounds in view pixels, set by setPos in subclasses.
     */
    public float maxX, maxY, minX, minY;
    public int filterPosition = -1;
    public Bitmap b;
    public Bitmap nativeBitmap;
    public boolean flipX;
    public boolean flipY;

    public boolean isFlipY() {
        return flipY;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public String path;

    public Img(int id, Bitmap b, ImgPosition imgPosition, Resources res, BackgroundView view) {
        this.id = id;
        this.b = b;
        this.imgPosition = imgPosition;
        this.view = view;
        flipY = false;
        flipX = false;
        nativeBitmap = null;
        filterPosition = -1;
        getMetrics(res);
    }

    /**
     * Width is the longer screen side in landscape and the shorter side otherwise, whatever order
     * DisplayMetrics reports them in.
     */
    private void getMetrics(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
        displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
    }

    public void load(Bitmap b) {
        // Runs once per firstLoad. The copy is mutable, and the cover scale lets the bitmap fill
        // the view on both axes, for example a 500x1000 bitmap in a 1000x1000 view gives max(2, 1)
        // = 2.
        if (firstLoad) {
            this.b = b.copy(b.getConfig(), true);
            this.drawable = new BitmapDrawable(view.getResources(),
                    this.b);
            this.width = this.b.getWidth();
            this.height = this.b.getHeight();

            float need = Math.max(view.newWidth / this.b.getWidth(), view.newHeight / this.b.getHeight());
            setPositions(need, need);
            firstLoad = false;
        }
    }

    /**
     * After this, hit-testing must not be called because it reads the bitmap; draw only logs
     * because the drawable is gone.
     */
    public void unload() {
        drawable = null;

        if (b != null) {
            b.recycle();
            b = null;
        }
        if (nativeBitmap != null) {
            nativeBitmap.recycle();
            nativeBitmap = null;
        }
        view = null;
    }

    /**
     * Hook that load calls with the same cover scale for both axes; it is empty here.
     */
    protected void setPositions(float scaleX, float scaleY) {
    }

    public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {

        // bit 2 of the UI mode selects separate X/Y scaling
        return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                (BackgroundView.UIMode & BackgroundView.UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                (BackgroundView.UIMode & BackgroundView.UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                newImgPosAndScale.getAngle());

    }

    /**
     * The base version leaves the pose unchanged and reports success.
     */
    public boolean setPos(float centerX, float centerY, float scaleX,
                          float scaleY, float angle) {
        return true;

    }

    /**
     * pt is in view coordinates and angle is in degrees. The point is rotated back about the rect
     * center, so the test runs against the unrotated rect.
     */
    public boolean pointInRotatedRect(float[] pt, RectF rect, float angle) {

        Matrix m = new Matrix();
        float[] dst = Arrays.copyOf(pt, 2);
        m.setRotate(angle, rect.centerX(), rect.centerY());
        Matrix mI = new Matrix();
        if (!m.invert(mI)) return false;
        mI.mapPoints(dst);
        return inclusiveContains(rect, dst[0], dst[1]);

    }

    public boolean inclusiveContains(RectF rect, float x, float y) {

        // Factors that map view offsets to bitmap pixels, for example a 200-pixel-wide bitmap
        // drawn 400 wide gives 0.5.
        float coeff = (float) b.getWidth() / rect.width();
        float coeffY = (float) b.getHeight() / rect.height();

        // Edges count as inside, unlike RectF.contains, which excludes the right and bottom edges.
        if (x > rect.right || x < rect.left
                || y > rect.bottom || y < rect.top) {
            return false;
        } else {
            // With alpha checking on, only non-transparent pixels are hits. Math.min keeps edge
            // points on the last pixel: in the example, x at rect.right maps to 200 and is clamped
            // to 199.
            if (view.lookAtAlpha) {
                return Color.alpha(b.getPixel(Math.min((int) ((x - rect.left) * coeff), b.getWidth() - 1),
                        Math.min((int) ((y - rect.top) * coeffY), b.getHeight() - 1))) != 0;
            }
            return true;
        }
    }

    public boolean containsPoint(float x, float y) {
        float[] pt = {x, y};
        RectF rect = new RectF(minX, minY, maxX, maxY);
        // angle is kept in radians, but Matrix rotation expects degrees.
        return pointInRotatedRect(pt, rect, (float) (angle * 180.0f / Math.PI));

    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            canvas.save();

            // Rotation pivots on the bounds center, matching containsPoint.
            float mX = (maxX + minX) / 2;
            float mY = (maxY + minY) / 2;

            drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
            canvas.translate(mX, mY);
            canvas.rotate(angle * 180.0f / (float) Math.PI);
            canvas.translate(-mX, -mY);
            RectF mBounds = new RectF((int) minX, (int) minY, (int) maxX, (int) maxY);
            // The view can paint into the same rotated canvas, using the integer bounds, before
            // the drawable is drawn.
            view.onImageDraw(canvas, mBounds);
            drawable.draw(canvas);
            canvas.restore();

        } else {
            Log.v("testLog", "drawable null");
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getWidth() {
        return width;

    }

    public int getHeight() {
        return height;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }

    public float getMinX() {
        return minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxY() {
        return maxY;
    }

    /**
     * Created lazily, so callers always get an instance.
     */
    public ImgPosition getImgPosition() {
        if (imgPosition == null) {
            imgPosition = new ImgPosition();
        }
        return imgPosition;
    }

    public void setImgPosition(ImgPosition imgPosition) {
        this.imgPosition = imgPosition;
    }

    /**
     * Reads the field directly, so the constructor, setImgPosition or getImgPosition must already
     * have set it. The center is stored as a fraction of the given view size.
     */
    public void saveLastPositions(float viewWidth, float viewHeight) {
        imgPosition.setLastCenterX(getCenterX() / viewWidth);
        imgPosition.setLastCenterY(getCenterY() / viewHeight);
        imgPosition.setLastScaleX(getScaleX());
        imgPosition.setLastScaleY(getScaleY());
        imgPosition.setLastAngle(getAngle());
        imgPosition.setLastViewWidth(viewWidth);
        imgPosition.setLastViewHeight(viewHeight);
    }

    /**
     * Forces a fresh first placement: load runs again on the current bitmap, and setPos skips its
     * range checks once.
     */
    public void reload() {
        firstLoad = true;
        view.firstInit = true;
        if (b != null) {
            load(b);
        }
    }
}
