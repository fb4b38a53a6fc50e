/*
 * Keeps a background image covering its view. setPositions places the image when the bitmap loads,
 * either by restoring saved values or by using the cover scale. setPos accepts a new center only
 * while the scale stays between half the cover scale and scaleValue. fixTransformation snaps the
 * image back so the rotated view is fully covered. Placement lives in the shared ImgPosition, with
 * the center as a fraction of the view size, so it survives size changes. The one-shot switches
 * BackgroundView.lookAtLastValues and view.firstInit are cleared by setPositions and setPos
 * respectively.
 */
package norlenor.com.myapplication.customComponents;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import norlenor.com.myapplication.customComponents.positions.ImgPosition;

public class BgdImg extends Img {

    public BgdImg(int id, Bitmap b, ImgPosition imgPosition, Resources resources, BackgroundView view) {
        super(id, b, imgPosition, resources, view);
    }

    @Override
    protected void setPositions(float scaleX, float scaleY) {
        // Saved scales are reused; when the view width at saving is known they are rescaled by the
        // width ratio, for example a scale of 2 saved at width 1000 becomes 1 at width 500. Both
        // axes use that width ratio.
        if (BackgroundView.lookAtLastValues) {
            if (getImgPosition().getLastViewWidth() != 0.0f) {
                float multiplier = view.newWidth / getImgPosition().getLastViewWidth();
                float multiplierHeight = view.newHeight / getImgPosition().getLastViewHeight();
                setPos(getImgPosition().getLastCenterX() * view.newWidth,
                        getImgPosition().getLastCenterY() * view.newHeight,
                        getImgPosition().getLastScaleX() * multiplier,
                        getImgPosition().getLastScaleY() * multiplier, getImgPosition().getLastAngle());
            } else {
                // No saved view width, so the stored scales apply unchanged.
                setPos(getImgPosition().getLastCenterX() * view.newWidth,
                        getImgPosition().getLastCenterY() * view.newHeight,
                        getImgPosition().getLastScaleX(),
                        getImgPosition().getLastScaleY(), getImgPosition().getLastAngle());
            }
            // Cleared so only the first placement after the flag is set restores saved values.
            BackgroundView.lookAtLastValues = false;

        } else {
            // Normal load: the caller's cover scale is combined with the stored normalized center
            // and angle.
            setPos(getImgPosition().getLastCenterX() * view.newWidth,
                    getImgPosition().getLastCenterY() * view.newHeight, scaleX,
                    scaleY, getImgPosition().getLastAngle());
        }
    }

    /**
     * The bounding box of the view rotated by angle is |cos|·W + |sin|·H wide and |sin|·W +
     * |cos|·H high; at angle 0 it is the view itself.
     */
    public void fixTransformation() {
        float newWidth = (float) (Math.abs(Math.cos(angle)) * view.newWidth
                + Math.abs(Math.sin(angle)) * view.newHeight);
        float newHeight = (float) (Math.abs(Math.sin(angle)) * view.newWidth
                + Math.abs(Math.cos(angle)) * view.newHeight);

        float imageWidth = width * scaleX;
        float imageHeight = height * scaleY;
        float widthRatio = imageWidth / newWidth;
        float heightRatio = imageHeight / newHeight;

        // If either side falls short, both scales grow by the larger ratio, which keeps the aspect
        // ratio. For example, a 1000x500 view and a 400x300 image at scale 1 give ratios 2.5 and
        // 1.67, so the scale becomes 2.5 and the image 1000x750.
        if (widthRatio < 1 || heightRatio < 1) {
            float max = Math.max(newWidth / imageWidth, newHeight / imageHeight);
            scaleX *= max;
            scaleY *= max;
            getImgPosition().setLastScaleX(scaleX);
            getImgPosition().setLastScaleY(scaleY);
        }

        imageWidth = width * scaleX;
        imageHeight = height * scaleY;

        // Half the overhang is how far the center may stray from the view center; in the example X
        // is pinned to 500 and Y is kept within 125..375.
        float diffWidth = imageWidth - newWidth;
        float diffHeight = imageHeight - newHeight;
        diffWidth /= 2f;
        diffHeight /= 2f;

        float centerX = view.newWidth / 2f;
        float centerY = view.newHeight / 2f;

        if (this.centerX > centerX + diffWidth) {
            this.centerX = centerX + diffWidth;
        } else if (this.centerX < centerX - diffWidth) {
            this.centerX = centerX - diffWidth;
        }

        if (this.centerY > centerY + diffHeight) {
            this.centerY = centerY + diffHeight;
        } else if (this.centerY < centerY - diffHeight) {
            this.centerY = centerY - diffHeight;
        }

        setPos(this.centerX, this.centerY, scaleX, scaleY, angle);
        // Re-anchoring makes the next gesture start from the corrected pose.
        view.multiTouchController.anchorAtThisPositionAndScale();
        view.invalidate();
    }

    @Override
    public boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {

        Log.i("scaleX", "" + scaleX);
        float difX = this.width / 2 * scaleX;
        float difY = this.height / 2 * scaleY;

        // The lower scale limit is half the scale that covers the view: a 540x960 bitmap in a
        // 1080x1920 view gives max(2, 2) / 2 = 1.
        float minScaleRatio = Math.max(view.newWidth / this.width, view.newHeight / this.height);
        minScaleRatio /= 2f;

        // In range, or on first init, the new center is stored as a fraction of the view width.
        // Otherwise the stored center is kept and the stored scale is raised to at least the lower
        // limit.
        if (!((scaleX > scaleValue || scaleY > scaleValue) || (scaleX < minScaleRatio || scaleY < minScaleRatio)) ||
                view.firstInit) {
            getImgPosition().setLastCenterX(centerX / view.newWidth);
        } else {

            getImgPosition().setLastScaleX(minScaleRatio > getImgPosition().getLastScaleX() ? minScaleRatio : getImgPosition().getLastScaleX());

            // The half width is at least half the view width; otherwise it comes from the current
            // scale, or from the stored scale when the current one is zero.
            if ((difX) < view.newWidth / 2f)
                difX = view.newWidth / 2f;
            else
                difX = width / 2 * (this.scaleX != 0 ? this.scaleX : getImgPosition().getLastScaleX());


            difY = this.scaleY > 0 ? height / 2 * this.scaleY : height / 2 * getImgPosition().getLastScaleY();
        }

        if (!((scaleX > scaleValue || scaleY > scaleValue) || (scaleX < minScaleRatio || scaleY < minScaleRatio)) ||
                view.firstInit) {
            getImgPosition().setLastCenterY(centerY / view.newHeight);
        } else {

            getImgPosition().setLastScaleY(minScaleRatio > getImgPosition().getLastScaleY() ? minScaleRatio : getImgPosition().getLastScaleY());

            if ((difY) < view.newHeight / 2f)
                difY = view.newHeight / 2f;
            else
                difY = height / 2 * this.scaleY;

            if (this.scaleX > .0f)
                difX = width / 2 * this.scaleX;
            else
                difX = width / 2 * scaleX;
        }

        // Outside first init, out-of-range scales are rejected and the fields revert to the stored
        // pose. Otherwise the requested scales become the stored ones.
        if ((scaleX > scaleValue && !view.firstInit) || (scaleY > scaleValue && !view.firstInit) ||
                (scaleX < minScaleRatio && !view.firstInit) ||
                (scaleY < minScaleRatio && !view.firstInit)) {
            getImgPosition().setLastScaleX(minScaleRatio > getImgPosition().getLastScaleX() ? minScaleRatio : getImgPosition().getLastScaleX());
            getImgPosition().setLastScaleY(minScaleRatio > getImgPosition().getLastScaleY() ? minScaleRatio : getImgPosition().getLastScaleY());
            this.centerX = getImgPosition().getLastCenterX() * view.newWidth;
            this.centerY = getImgPosition().getLastCenterY() * view.newHeight;
            this.scaleX = getImgPosition().getLastScaleX();
            this.scaleY = getImgPosition().getLastScaleY();
            this.angle = getImgPosition().getLastAngle();
        } else {
            getImgPosition().setLastScaleX(scaleX);
            getImgPosition().setLastScaleY(scaleY);
        }
        // The fields are always rebuilt from ImgPosition, so the center follows the stored
        // fractions and the scales are capped at 10 and made non-negative.
        getImgPosition().setLastAngle(angle);
        this.centerX = getImgPosition().getLastCenterX() * view.newWidth;
        this.centerY = getImgPosition().getLastCenterY() * view.newHeight;
        this.scaleX = Math.abs(getImgPosition().getLastScaleX() > 10.f ? 10.f : getImgPosition().getLastScaleX());
        this.scaleY = Math.abs(getImgPosition().getLastScaleY() > 10.f ? 10.f : getImgPosition().getLastScaleY());

        this.angle = angle;

        // These are unrotated bounds around the center; draw and containsPoint apply the rotation.
        this.minX = this.centerX - difX;
        this.minY = this.centerY - difY;
        this.maxX = this.centerX + difX;
        this.maxY = this.centerY + difY;

        // First init is one-shot, so every later call is range-checked.
        view.firstInit = false;

        return true;
    }
}
