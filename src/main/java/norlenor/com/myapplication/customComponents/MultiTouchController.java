/*
 * A small state machine (nothing, drag, pinch) drives the gestures. Each time the finger count
 * changes, the controller reads the object's transform back from the canvas and records it with
 * the touch as an anchor. Each move then computes the new transform from that anchor, not step by
 * step, so errors do not add up. The canvas supplies hit testing, reading and writing of
 * transforms, and selection callbacks.
 */
package norlenor.com.myapplication.customComponents;

import android.view.MotionEvent;

/**
 * Turns touch events into moves of one object of a canvas: one finger drags it,
 * two fingers scale it and turn it (angle in radians) around the point between them.
 */
public class MultiTouchController<T> {

    private static final int MODE_NOTHING = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_PINCH = 2;
    // below this distance between the fingers (px) a pinch gives no reliable scale
    private static final float MIN_PINCH_DIST = 10f;

    /**
     * Owner of the objects. All reads and writes of a transform go through it.
     */
    private MultiTouchObjectCanvas<T> objectCanvas;
    /**
     * Reused for every event, and rewritten at the start of each onTouchEvent.
     */
    private PointInfo mCurrPt = new PointInfo();
    /**
     * Filled by the canvas at each anchor, including the update flags. It is then reused as the
     * output passed to setPositionAndScale.
     */
    private PositionAndScale mCurrXform = new PositionAndScale();
    private T selectedObject;
    private int mMode = MODE_NOTHING;

    /**
     * startOffX/Y are the object centre minus the touch point at the anchor. Example: centre x 100
     * and finger at 90 give 10. When the finger moves to 150, the centre goes to 160.
     */
    private float startOffX, startOffY, startScale, startScaleX, startScaleY, startAngle;
    /**
     * Finger distance and spans, clamped to at least MIN_PINCH_DIST, so the pinch ratios never
     * divide by zero.
     */
    private float startDiam, startWidth, startHeight, startPinchAngle;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    /**
     * Returns true for every event, so the view keeps getting the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On up or cancel the grabbed object is released, and the canvas hears it through
            // selectObject(null).
            mCurrPt.set(event, -1);
            if (selectedObject != null) {
                selectedObject = null;
                objectCanvas.selectObject(null, mCurrPt);
            }
            mMode = MODE_NOTHING;
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture drops any state left from one that did not end with up or cancel.
            selectedObject = null;
            mMode = MODE_NOTHING;
        }
        // a lifted finger is still in its ACTION_POINTER_UP event: leave it out
        mCurrPt.set(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);

        if (mMode == MODE_NOTHING) {
            // While nothing is grabbed, every event tries a hit test, moves included. A finger
            // that lands beside an object and slides onto it grabs it. nothingSelected is reported
            // only for the first down.
            selectedObject = objectCanvas.getDraggableObjectAtPoint(mCurrPt);
            if (selectedObject == null) {
                if (action == MotionEvent.ACTION_DOWN) {
                    objectCanvas.nothingSelected();
                }
                return true;
            }
            objectCanvas.selectObject(selectedObject, mCurrPt);
            // Two or more fingers at the grab start a pinch; one starts a drag.
            mMode = mCurrPt.numPoints > 1 ? MODE_PINCH : MODE_DRAG;
            anchorAtThisPositionAndScale();
            return true;
        }

        int newMode = mCurrPt.numPoints > 1 ? MODE_PINCH : MODE_DRAG;
        // The anchor is taken again whenever a finger goes down or up, even if the mode stays the
        // same. Example: going from two fingers to one moves the touch point from the midpoint to
        // the remaining finger, and re-anchoring keeps the object from jumping. Those events do
        // not move the object.
        if (newMode != mMode || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            mMode = newMode;
            anchorAtThisPositionAndScale();
        } else if (action == MotionEvent.ACTION_MOVE) {
            performDragOrPinch();
        }
        return true;
    }

    /**
     * Takes the selected object's present position, scale and angle and the present fingers
     * as the start of the next move.
     */
    public void anchorAtThisPositionAndScale() {
        // With nothing grabbed there is nothing to anchor.
        if (selectedObject == null) {
            return;
        }
        objectCanvas.getPositionAndScale(selectedObject, mCurrXform);
        startOffX = mCurrXform.xOff - mCurrPt.x;
        startOffY = mCurrXform.yOff - mCurrPt.y;
        startScale = mCurrXform.scale;
        startScaleX = mCurrXform.scaleX;
        startScaleY = mCurrXform.scaleY;
        startAngle = mCurrXform.angle;
        // Clamped the same way as the live values in performDragOrPinch, so that ratios start at
        // exactly 1.
        startDiam = Math.max(mCurrPt.diameter, MIN_PINCH_DIST);
        startWidth = Math.max(Math.abs(mCurrPt.dx), MIN_PINCH_DIST);
        startHeight = Math.max(Math.abs(mCurrPt.dy), MIN_PINCH_DIST);
        startPinchAngle = mCurrPt.angle;
    }

    private void performDragOrPinch() {
        if (selectedObject == null) {
            return;
        }
        float offX = startOffX;
        float offY = startOffY;
        float scale = startScale;
        float scaleX = startScaleX;
        float scaleY = startScaleY;
        float angle = startAngle;

        if (mMode == MODE_PINCH) {
            // Ratio of the current to the starting finger distance. Example: from 100 to 150 gives
            // 1.5, so a start scale of 2 becomes 3.
            float ratio = Math.max(mCurrPt.diameter, MIN_PINCH_DIST) / startDiam;
            float ratioX = ratio;
            float ratioY = ratio;
            if (mCurrXform.updateScale) {
                scale = startScale * ratio;
            }
            if (mCurrXform.updateScaleXY) {
                // Separate ratios from the fingers' horizontal and vertical spans. Example: width
                // 80 to 120 gives ratioX 1.5.
                ratioX = Math.max(Math.abs(mCurrPt.dx), MIN_PINCH_DIST) / startWidth;
                ratioY = Math.max(Math.abs(mCurrPt.dy), MIN_PINCH_DIST) / startHeight;
                scaleX = startScaleX * ratioX;
                scaleY = startScaleY * ratioY;
            }
            // When the object may not scale, its offset from the fingers is not scaled either.
            if (!mCurrXform.updateScale && !mCurrXform.updateScaleXY) {
                ratioX = 1;
                ratioY = 1;
            }
            float turn = 0;
            if (mCurrXform.updateAngle) {
                // Radians, from the change in the angle of the line between the fingers. The
                // difference is not wrapped. That does not affect the offset, because cos and sin
                // are periodic.
                turn = mCurrPt.angle - startPinchAngle;
                angle = startAngle + turn;
            }
            // the point under the fingers stays under them
            double cos = Math.cos(turn);
            double sin = Math.sin(turn);
            // Rotates the starting offset by the turn and scales it, so the point of the object
            // under the fingers stays there. Example: offset (10, 0), turn π/2 and ratio 2 give
            // (0, 20).
            offX = (float) (startOffX * cos - startOffY * sin) * ratioX;
            offY = (float) (startOffX * sin + startOffY * cos) * ratioY;
        }

        // The update flags are written back unchanged, so they stay valid until the next anchor.
        mCurrXform.set(mCurrPt.x + offX, mCurrPt.y + offY, mCurrXform.updateScale, scale,
                mCurrXform.updateScaleXY, scaleX, scaleY, mCurrXform.updateAngle, angle);
        objectCanvas.setPositionAndScale(selectedObject, mCurrXform, mCurrPt);
    }

    /**
     * The touch: the finger, or the point between the first two fingers.
     */
    public static class PointInfo {
        private float x, y;
        private float dx, dy, diameter, angle;
        private int numPoints;

        /**
         * skipIndex -1 keeps every pointer. Only the first two pointers that remain are used, and
         * further fingers are ignored. With one pointer, the span, distance and angle are all 0.
         */
        private void set(MotionEvent event, int skipIndex) {
            float[] xs = new float[2];
            float[] ys = new float[2];
            int n = 0;
            for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
                if (i != skipIndex) {
                    xs[n] = event.getX(i);
                    ys[n] = event.getY(i);
                    n++;
                }
            }
            numPoints = n;
            if (n > 1) {
                // Midpoint, span from the first finger to the second, distance and direction.
                // Example: (0,0) and (30,40) give centre (15,20), diameter 50 and an angle of
                // atan2(40,30).
                x = (xs[0] + xs[1]) / 2;
                y = (ys[0] + ys[1]) / 2;
                dx = xs[1] - xs[0];
                dy = ys[1] - ys[0];
                diameter = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
            } else {
                x = xs[0];
                y = ys[0];
                dx = dy = diameter = angle = 0;
            }
        }

        /**
         * Copies every field, including the point count.
         */
        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            dx = other.dx;
            dy = other.dy;
            diameter = other.diameter;
            angle = other.angle;
            numPoints = other.numPoints;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Where an object stands: centre, scale (or scale per axis) and angle in radians;
     * the update flags tell which of them a pinch may change.
     */
    public static class PositionAndScale {
        /**
         * Scales start at 1, and the offsets and angle start at 0.
         */
        private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
        /**
         * Filled by the canvas in getPositionAndScale. They choose whether a pinch changes the
         * uniform scale, the per-axis scales and the angle.
         */
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            // A scale of 0 is stored as 1, for the uniform scale and for each axis alike.
            this.scale = scale == 0 ? 1 : scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX == 0 ? 1 : scaleX;
            this.scaleY = scaleY == 0 ? 1 : scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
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
    }

    public interface MultiTouchObjectCanvas<T> {
        /**
         * @return the object under the touch point, or null
         */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /**
         * Has to fill the out object through set, including the update flags, each time an anchor
         * is taken.
         */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /**
         * @return false when the object refuses the new position
         */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /**
         * Called with the grabbed object, and with null when it is released.
         */
        void selectObject(T obj, PointInfo touchPoint);

        /**
         * Called only for a first finger down that hits no object.
         */
        void nothingSelected();
    }
}
