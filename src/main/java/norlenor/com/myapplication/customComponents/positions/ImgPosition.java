/*
 * Plain holder of the last background-image placement, with getters and setters for each value.
 * The setters store values as given, with no checks.
 */
package norlenor.com.myapplication.customComponents.positions;

/**
 * The last place of a background image: centre as a fraction of the view, scale, angle (radians)
 * and the view size it was taken in.
 */
public class ImgPosition {
    /**
     * Defaults put the centre in the middle of the view (0.5, 0.5) at scale 1 and angle 0.
     */
    private float lastCenterX = 0.5f;
    private float lastCenterY = 0.5f;
    private float lastScaleX = 1f;
    private float lastScaleY = 1f;
    private float lastAngle;
    /**
     * The view size is 0 until it is set, so a reader can tell when no size has been recorded yet.
     */
    private float lastViewWidth;
    private float lastViewHeight;

    public float getLastCenterX() {
        return lastCenterX;
    }

    public void setLastCenterX(float lastCenterX) {
        this.lastCenterX = lastCenterX;
    }

    public float getLastCenterY() {
        return lastCenterY;
    }

    public void setLastCenterY(float lastCenterY) {
        this.lastCenterY = lastCenterY;
    }

    public float getLastScaleX() {
        return lastScaleX;
    }

    public void setLastScaleX(float lastScaleX) {
        this.lastScaleX = lastScaleX;
    }

    public float getLastScaleY() {
        return lastScaleY;
    }

    public void setLastScaleY(float lastScaleY) {
        this.lastScaleY = lastScaleY;
    }

    public float getLastAngle() {
        return lastAngle;
    }

    public void setLastAngle(float lastAngle) {
        this.lastAngle = lastAngle;
    }

    public float getLastViewWidth() {
        return lastViewWidth;
    }

    public void setLastViewWidth(float lastViewWidth) {
        this.lastViewWidth = lastViewWidth;
    }

    public float getLastViewHeight() {
        return lastViewHeight;
    }

    public void setLastViewHeight(float lastViewHeight) {
        this.lastViewHeight = lastViewHeight;
    }
}
