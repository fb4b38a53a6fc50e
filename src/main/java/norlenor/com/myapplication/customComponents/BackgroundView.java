/*
 * A square view that draws one background image and lets the user move, scale and rotate it
 * through a MultiTouchController, acting as that controller's callback canvas. The controller asks
 * getDraggableObjectAtPoint for the image under a touch and reads its state through
 * getPositionAndScale. It pushes new values through setPositionAndScale and reports selection
 * through selectObject or nothingSelected, and the view redraws after each change.
 * setAvailableWidthAndHeight must run before setDimensionsByAspect, which resizes the view's
 * layout params to an image's aspect ratio. UIMode and isImageSelected are static, so they are
 * shared by all instances.
 */
package norlenor.com.myapplication.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import norlenor.com.myapplication.customComponents.positions.ImgPosition;

public class BackgroundView extends View implements MultiTouchController.MultiTouchObjectCanvas<Img> {
    private static final float TOUCH_TOLERANCE = 8;
    public static int UIMode;
    public static boolean isImageSelected;
    private static float SCREEN_MARGIN = 100;
    public static boolean lookAtLastValues = false;
    static float imageWidth;
    static float imageHeight;
    /**
     * UIMode is read as bit flags: bit value 1 turns rotation on and bit value 2 turns on separate
     * x and y scaling.
     */
    private static final int UI_MODE_ROTATE = 1;
    public static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    @Override
    protected void onMeasure(int measureSpecWidth, int measureSpecHeight) {
        super.onMeasure(measureSpecWidth, measureSpecHeight);
        int width = getMeasuredWidth();
        // Height copies the measured width, so the view always measures square whatever height
        // spec it gets.
        int height = width;
        setMeasuredDimension(width, height);
    }
    OnSelectInterface listener;
    public float newWidth, newHeight;
    protected BgdImg firstImage;
    Context context;
    public boolean firstInit;
    int currentImageId = -1;
    int nextImageID = 0;
    public MultiTouchController<Img> multiTouchController = new MultiTouchController<>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    private Paint linePaintTouchPointCircle = new Paint();
    float scale = 0;
    private boolean touch = true;
    public int realWidth=0;
    public int realHeight=0;

    public boolean drawWatermark=false;
    public boolean lookAtAlpha = true;


    public BackgroundView(Context context) {
        this(context, null);
        this.context = context;
        setScale();
        UIMode = UI_MODE_ROTATE;
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public interface OnSelectInterface {
        void onBackgoundTouch(MotionEvent event);
    }

    public void setListener(OnSelectInterface onSelectInterface) {
        listener = onSelectInterface;
    }

    public void setScale() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // This computes the screen diagonal in inches as sqrt(w² + h²) / dpi. For example,
        // 1080x1920 at 420 dpi gives about 5.2 inches, so scale stays at the plain density.
        double screenInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / (double) metrics.densityDpi;

        scale = metrics.density;
        if (screenInches > 9) {//tablet
            scale = metrics.density * 2;
        } else if (screenInches > 6) {//phablet
            scale = (float) (metrics.density * 1.5);
        }

        // Integer division comes before the subtraction, so a width of 1080 gives 108 - 10 = 98.
        SCREEN_MARGIN = metrics.widthPixels / 10 - 10;
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setScale();
        UIMode = UI_MODE_ROTATE;
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScale();
        UIMode = UI_MODE_ROTATE;
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    public void clearPiPAreaView() {
        unloadImage();
        firstImage = null;

    }

    public void unloadImage() {
        if (firstImage != null)
            firstImage.unload();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (firstImage != null) {
            // Draw the image.
            firstImage.draw(canvas);
        }

    }

    public void trackballClicked() {
        // This cycles through 0, 1 and 2. Mode 0 is uniform scaling without rotation, 1 is uniform
        // scaling with rotation, and 2 is separate x/y scaling without rotation.
        UIMode = (UIMode + 1) % 3;
        invalidate();
    }


    public boolean isTouch() {
        return touch;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    private int moveToAdjustHeight = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // The listener gets every event, even when touch handling is off.
            listener.onBackgoundTouch(event);
        }

        if (isTouch()) {
            return multiTouchController.onTouchEvent(event);
        } else {
            // With touch off, events are still consumed, but the image is not moved.
            return true;
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();
        // Only the single first image can be picked; returning null tells the controller that
        // nothing is under the touch.
        if (firstImage != null)
            if (firstImage.containsPoint(x, y)) {
                return firstImage;
            }

        return null;
    }

    public boolean isImageSelected() {
        return isImageSelected;
    }

    @Override()
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {

        currTouchPoint.set(touchPoint);
        if (img != null) {

            currentImageId = img.id;
            // The current fitted view size is passed along with the selected image.
            img.saveLastPositions(newWidth, newHeight);
            isImageSelected = true;
        }

        invalidate();
    }

    public BgdImg getFirstImage() {
        return firstImage;
    }

    @Override
    public void getPositionAndScale(Img img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        float scaleX = img.getScaleX();
        float scaleY = img.getScaleY();
        // Uniform scale uses the mean of the two axis scales, so 1.0 and 2.0 give 1.5. The UIMode
        // bits decide which of uniform scale, per-axis scale and rotation the controller may
        // change.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
            (UIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (scaleX + scaleY) / 2,
                (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                scaleX,
                scaleY,
                (UIMode & UI_MODE_ROTATE) != 0,
                img.getAngle());
    }


    @Override
    public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        // The view redraws only when the image accepts the new values, and the controller receives
        // that same result.
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }


    private int availableWidth;
    private int availableHeight;

    public void setAvailableWidthAndHeight(int w, int h) {
        availableWidth = w;
        availableHeight = h;
    }

    public void setMoveToAdjustHeight(int height) {
        moveToAdjustHeight = height;
    }

    public void onImageDraw(Canvas canvas, RectF iamgeRect) {

    }

    public void setDimensionsByAspect(int imgWidth, int imgHeight) {

        newWidth = availableWidth;
        newHeight = availableHeight;

        // This fits the image inside the available box. For example, with 1000x400 available and a
        // 2000x1500 image, the height is 750, which is too tall. It is scaled by 400/750, giving
        // about 533x400. Square images take the else branch.
        if (imgWidth > imgHeight) {
            newHeight = (float) availableWidth / imgWidth * imgHeight;
            if (newHeight > availableHeight) { // does not fit in its dimension
                float scale = availableHeight / newHeight;

                newWidth = availableWidth * scale;
                newHeight = newHeight * scale;
            }
        } else {
            newWidth = (float) availableHeight / imgHeight * imgWidth;
            if (newWidth > availableWidth) { // does not fit in its dimension
                float scale = availableWidth / newWidth;

                newHeight = availableHeight * scale;
                newWidth = newWidth * scale;
            }

        }
        // In a RelativeLayout the view is centered in its parent at the new size.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(
                    (int) newWidth,
                    (int) newHeight);
            containerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            setPadding(0, 0,0 , 0);
            containerParam.setMargins(0,  0,  0,0);
            setLayoutParams(containerParam);
        }else
            if (getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams holdParam = (ConstraintLayout.LayoutParams)getLayoutParams();
            // Horizontal constraints go to the parent, and the biases and vertical constraints are
            // copied from the old params. The horizontal bias is then forced to 0.5, so the view
            // ends up horizontally centered.
            ConstraintLayout.LayoutParams containerParam = new ConstraintLayout.LayoutParams(
                    (int) newWidth,
                    (int) newHeight);
                containerParam.width = (int) newWidth;
                containerParam.height = (int) newHeight;
                containerParam.leftToLeft=ConstraintSet.PARENT_ID;
                containerParam.rightToRight=ConstraintSet.PARENT_ID;
                containerParam.horizontalBias=holdParam.horizontalBias;
                containerParam.verticalBias=holdParam.verticalBias;

                containerParam.topToBottom=holdParam.topToBottom;
                containerParam.bottomToBottom=holdParam.bottomToBottom;
                containerParam.horizontalBias = 0.5f;
            setPadding(0, 0,0 , 0);
            containerParam.setMargins(0,  0,  0,0);
            setLayoutParams(containerParam);

        }

    }


    public void setFirstImage(BgdImg img) {
        firstImage = img;
    }

    public void setFirstImageBitmap(Bitmap b) {

        if (getFirstImage() != null) {
            // The bitmap is copied as a mutable bitmap and wrapped in a new drawable. With no
            // image set, only a redraw is posted. postInvalidate allows this to be called from a
            // thread other than the UI thread.
            getFirstImage().b = b.copy(b.getConfig(), true);
            getFirstImage().drawable = new BitmapDrawable(getResources(), getFirstImage().b);
        }

        postInvalidate();
    }

    public void reload() {
        Img img = getFirstImage();
        if (img != null) {
            img.firstLoad = true;
            img.load(img.b);
        }
    }

    public boolean addFirst(Bitmap b, ImgPosition imgPosition) {
        // Each added image gets a new id starting at 1 and replaces any previous image.
        nextImageID++;
        firstImage = new BgdImg(nextImageID, b, imgPosition, context.getResources(), this);
        firstImage.load(b);
        invalidate();
        return true;
    }

    @Override
    public void nothingSelected() {
        // An id of -1 marks that no image is selected.
        currentImageId = -1;
        isImageSelected = false;
        invalidate();
    }

}// class
