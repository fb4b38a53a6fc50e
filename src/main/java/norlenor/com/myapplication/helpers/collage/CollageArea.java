/*
 * Shows a stack of photos that the user can move, scale and rotate by touch, optionally clipped to
 * a mask shape. The view keeps an ordered list of Img entries and draws them in list order, so
 * later entries lie on top. It also acts as the canvas for a MultiTouchController: the controller
 * asks it for the topmost image under a finger, reads that image's pose, and hands back new poses
 * that Img.setPos accepts or rejects against margin and scale limits. Images arrive through init
 * and InitTask, which can lay them out on a grid and fit each one to its cell, or through the
 * addImage overloads. Several fields are static and so shared by every instance; among them, the
 * last accepted pose serves both as the fallback when a move is rejected and as the target
 * position passed into Img.load when lookAtLastValues is set.
 */
package norlenor.com.myapplication.helpers.collage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import norlenor.com.myapplication.activities.EditorActivity;
import norlenor.com.myapplication.customComponents.MultiTouchController;
import norlenor.com.myapplication.utils.Constants;
import norlenor.com.myapplication.utils.ExifUtil;
import norlenor.com.myapplication.utils.ImageHelper;

/**
 * Implements the controller's callback interface with Img as the draggable object type.
 */
public class CollageArea extends View implements MultiTouchController.MultiTouchObjectCanvas<CollageArea.Img> {
    /**
     * Static, so only the first instance to reach onSizeChanged gets the backing bitmap and
     * mCanvas; later instances skip that step.
     */
    public static boolean firstCanvasInit = true;
    /**
     * True only while InitTask lays out a grid: Img.load then fits each image to its cell, and
     * Img.setPos skips its margin and scale limits. Reset to false at the end of doInBackground.
     */
    public boolean firstInit;
    /**
     * Size of one grid cell, computed in InitTask.doInBackground and read by Img.load; static, so
     * shared by every instance.
     */
    static float imageWidth, imageHeight;

    /**
     * Simple canvas for drawning
     */
    public Canvas mCanvas;
    /**
     * Simple paint for drawing
     */
    Paint mPaint;
    /**
     * Array of images that are presented on the canvas
     */
    public ArrayList<Img> images = new ArrayList<>();

    /**
     * ID of image that is in a process of moving, scaling or rotation
     */
    int currentImageId = -1;
    /**
     * Value that incremented each time new image is droped on canvas
     */
    int nextImageID = 0;
    /**
     * Sends touch events back to this view through getDraggableObjectAtPoint, selectObject,
     * getPositionAndScale and setPositionAndScale.
     */
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<>(this);
    /**
     * Last touch point reported through selectObject and setPositionAndScale.
     */
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    /**
     * Bit flags: UI_MODE_ROTATE enables rotation, and UI_MODE_ANISOTROPIC_SCALE switches from one
     * shared scale to separate x and y scales. It starts with rotation and a uniform scale.
     */
    private int UIMode = 1;
    private Paint linePaintTouchPointCircle = new Paint();
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    private static final float TOUCH_TOLERANCE = 8;
    /**
     * When false, onTouchEvent returns false at once, so the view ignores every touch.
     */
    public boolean canTouch = true;
    boolean toast = true;
    /**
     * Logical size of the collage area, set by setWidth/setHeight. It sizes the mask bitmap and is
     * used for centering, fitting and the off-screen test in setPos, separately from the laid-out
     * View size.
     */
    public float myWidth, myHeight;

    /**
     * Margin that allows images to be only a portion of themself out of canvas
     */
    private static float SCREEN_MARGIN = 100;
    Context context;
    /**
     * Only images of this type are drawn in onDraw, and this is the type onPostExecute selects.
     */
    public static final int TYPE_PHOTO = 1;

    /**
     * Listener that will be notified about new selected image
     */
    OnSelectInterface listener;
    /**
     * When true, the next Img.load places the image at the static last pose instead of the view
     * center, then clears itself. During a grid layout it uses lastX/lastY with a fitted scale.
     */
    public static boolean lookAtLastValues = false;
    /**
     * Pose from the last accepted setPos call or the last selection; static, so shared by all
     * instances. setPos puts an image back to these values when it rejects a move.
     */
    public static float lastScaleX = 1, lastScaleY = 1, lastX, lastY;
    public static float lastAngle;
    /**
     * Set when an image is selected and cleared in nothingSelected; static, so a single flag
     * covers all instances.
     */
    public static boolean isImageSelected;

    /**
     * Interface that is setted to the listener
     */
    public interface OnSelectInterface {
        void onSelectImage(int id);
    }

    EditorActivity editorActivity;
    /**
     * Must be set before touches, init or load(Bitmap) run, since those paths call into the
     * activity without a null check.
     */
    public void setEditorActivity(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    /**
     * Raw View Constructor
     * @param context Context of MainActivity
     */
    public CollageArea(Context context){
        // The chain reaches the three-argument constructor, which already set context, paint and
        // scale; they are assigned again here.
        this(context, null);
        this.context = context;
        mPaint = createPaint(false);
    }

    /**
     * CollageArrea constructor
     * @param context Context of MainActivity
     * @param attrs Attributes obtained from XML file
     */
    public CollageArea(Context context, AttributeSet attrs){
        // setScale runs a second time after the three-argument constructor; the result is the same
        // because it reads only display metrics.
        this(context, attrs, 0);
        this.context = context;
        setScale();
        mPaint = createPaint(false);
    }

    /**
     * Set listener that will be notified that new touch on image occured
     * @param listener listener to be set
     */
    public void setListener(OnSelectInterface listener) {
        this.listener = listener;
    }

    /**
     * Additional CollageArrea constructor
     */
    public CollageArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context is assigned before setScale because setScale reads the display metrics through
        // it.
        this.context = context;
        setScale();
        mPaint = createPaint(false);
    }

    /**
     * Unloads every image, recycles the backing bitmap and sets the list to null. After this,
     * methods that use images without a null check, such as getNumOfImages, would throw
     * NullPointerException.
     */
    public void clearWorkArea(){
        unloadImages();
        if(bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
        images.clear();
        images = null;
    }

    public void setWidth(float value){
        myWidth = value;
    }

    public void setHeight(float value){
        myHeight = value;
    }

	/**
     * Posts a task to the UI thread, where the images are drawn and touched, that adds the image at the given path
     * and loads all images, laying them out in a grid of rez[0] x rez[1] cells when rez is given
     */
    public void init(String path, int[] rez) {
        // doInBackground is called directly inside the posted Runnable, so both steps run on the
        // main thread in one pass. The task is not started with execute, so onPreExecute is never
        // called.
        final InitTask initTask = new InitTask(path, rez);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initTask.onPostExecute(initTask.doInBackground());
            }
        });
    }

    /**
     * @return number of images presented on canvas
     */
    public int getNumOfImages(){
        return images.size();
    }

    public boolean noImages(){
        return images.size() == 0;
    }


    /**
     * @param id Id of image in images list. (Not ImageID)
     * @return Image
     */
    public Img getImage(int id){
        // This is a list position, and selection moves images to the end, so an image's position
        // changes each time it is selected.
        return images.get(id);
    }

    /**
     * @param place place where old image will be located
     * @param img image that will be inserted on the place in images list
     * @return Image that was before located at specified place
     */
    public Img changeImageAt(int place, Img img){
        // Replaces the entry without unloading either image; the caller takes over the returned
        // one and its bitmaps.
        Img previous = images.get(place);

        images.set(place, img);
        return previous;
    }

    /**
     * Release all resources that are connected to image list
     */

    public void unloadImages(){
        // Bitmaps are recycled but the entries stay in the list with a null drawable, so draw only
        // logs for them.
        if(images != null) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                images.get(i).unload();
            }
        }
    }

    // MASK
    Drawable mDrawableMask;
    Bitmap mask, mFinalMask;

    public void setFinalMask(Bitmap mask){
        // Keeps a mutable copy and caches all its ARGB pixels row by row in pixels, which
        // onTouchEvent indexes as y * width + x.
        mFinalMask = mask.copy(mask.getConfig(), true);
        pixels = new int[mFinalMask.getWidth() * mFinalMask.getHeight()];
        mFinalMask.getPixels(pixels, 0, mFinalMask.getWidth(), 0, 0, mFinalMask.getWidth(), mFinalMask.getHeight());


    }

    public void setMask(Drawable mDrawableMask) {
        initMask(mDrawableMask);
        // initMask ignores null, so passing null renders again whatever mask drawable was set
        // before, if any.
        mFinalMask = makeBitmapMask(this.mDrawableMask);
        if (mFinalMask != null) setFinalMask(mFinalMask); // the touch test reads the mask's pixels
        invalidate();
    }

    private void initMask(Drawable mDrawableMask) {
        if (mDrawableMask == null) return;
        this.mDrawableMask = mDrawableMask;
        if (this.mDrawableMask instanceof AnimationDrawable) {
            // Lets an animated mask drawable call back into this view to request redraws.
            this.mDrawableMask.setCallback(this);
        }
    }

    private Bitmap makeBitmapMask(Drawable dr) {
        if (dr != null) {
            // Rendered at myWidth x myHeight, so setWidth and setHeight must run first; a zero
            // size makes createBitmap throw.
            mask = Bitmap.createBitmap((int) myWidth, (int) myHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mask);
            dr.setBounds(0, 0, (int) myWidth, (int) myHeight);
            dr.draw(mCanvas);
            return mask;
        } else return null;
    }
    private Paint createPaint(boolean antiAlias) {
        // The constructor sets ANTI_ALIAS_FLAG, but setAntiAlias(antiAlias) then overwrites it, so
        // the argument decides.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(antiAlias);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw only images of type TYPE_PHOTO
        if(images != null) {
            int size = images.size();
            // Drawn in list order, so the last entry ends up on top. Other resource types stay in
            // the list but are not drawn here.
            for (int i = 0; i < size; i++) {
                if(images.get(i).resourceType == TYPE_PHOTO){
                    images.get(i).draw(canvas);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A hardware layer gives the view its own offscreen buffer, so the DST_IN mask below cuts
        // only this view's pixels rather than what lies behind it.
        setLayerType(LAYER_TYPE_HARDWARE, mPaint);
        super.dispatchDraw(canvas);
        if (mFinalMask != null && mPaint != null) {
            // DST_IN keeps existing pixels only where the mask has alpha, scaled by that alpha.
            // The xfermode is reset afterwards so the same paint draws normally elsewhere.
            mPaint.setXfermode(mPorterDuffXferMode);
            canvas.drawBitmap(mFinalMask, 0, 0, mPaint);
            mPaint.setXfermode(null);

        }
    }
    private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Cycle the UI mode (rotation / anisotropic scaling flags)
     */
    public void trackballClicked() {
        // Cycles 1 (rotation, uniform scale), then 2 (separate x/y scale, no rotation), then 0
        // (uniform scale only), and back to 1. Value 3, with both flags set, is never reached.
        UIMode = (UIMode + 1) % 3;
        invalidate();
    }

    /**
     * Mask pixels cached by setFinalMask; while this is null there is no mask test and every press
     * is accepted.
     */
    int[] pixels;
    /**
     * Method that is called whenever user touches canvas.
     * A press is only accepted where the mask pixel is not transparent (anywhere while there is no mask).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!canTouch){
            return false;
        }

        // Only the first pointer's position is tested, truncated to whole pixels for the mask
        // lookup.
        int x = (int) event.getX(0);
        int y = (int) event.getY(0);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reads the cached mask row by row: at x=10, y=20 on a 500-pixel-wide mask the
                // press reads pixels[10010]. A fully transparent pixel (0) rejects the press, and
                // returning false on a down event means the view receives none of the rest of that
                // gesture.
                if(pixels == null || y * mFinalMask.getWidth() + x < pixels.length && y * mFinalMask.getWidth() + x >= 0 && pixels[y * mFinalMask.getWidth() + x] != 0) {
                    // Tells the activity which collage area owns the gesture before the controller
                    // starts tracking it.
                    editorActivity.setCurrentCollageArea(this);
                    return multiTouchController.onTouchEvent(event);
                }
                return false;
        }
        // Moves, ups and all other actions go straight to the controller without the mask test.
        return multiTouchController.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // firstCanvasInit is static, so this runs once per process, for whichever instance is
        // sized first; later size changes keep the first bitmap size.
        if(firstCanvasInit) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
            firstCanvasInit = false;
        }
    }
    /**
     * Density-based factor, set by setScale, that Img.load uses to choose decode sizes.
     */
    float scale = 0;
    public int realWidth = 0, realHeight = 0;
    public void setScale() {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        double x = Math.pow(displaymetrics.widthPixels, 2);
        double y = Math.pow(displaymetrics.heightPixels, 2);

        //set screen size
        double screenInches = Math.sqrt(x + y) / displaymetrics.densityDpi;
        scale = displaymetrics.density;

        if (screenInches > 9) scale *= 2;
        else if (screenInches > 6) scale *= 1.5;

        // Integer division: a 1080-pixel-wide screen gives 1080/10 - 10 = 98. SCREEN_MARGIN is
        // static, so the last instance to run this sets it for all.
        SCREEN_MARGIN = displaymetrics.widthPixels/10 - 10;
    }

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();

        int n = images.size();

        // Walks from the end of the list, which is drawn last and so lies on top. It returns the
        // first image whose rotated bounds hold the point, or null if none do.
        for(int i = n - 1; i >= 0; --i) {
            Img im =  images.get(i);
            if(im.containsPoint(x, y)) {
                return im;
            }
        }
        return null;
    }

    public boolean isImageSelected() {
        return isImageSelected;
    }
    /**
     * Looks up by image id, not list position; returns null when currentImageId is -1 or that
     * image was removed.
     */
    public Img getSelectedImage() {
        for (Img im : images) {
            if (im.id == currentImageId) {
                return im;
            }
        }
        return null;
    }
    /**
     * Selects the top entry of any type: it notifies the listener and copies the entry's pose into
     * the static last values so setPos can fall back to it.
     */
    public Img selectLastImage() {
        int n = images.size();
        int i = n-1;
        if(i >= 0) {
            Img im =  images.get(i);
            currentImageId = im.id;
            if(listener != null) {
                listener.onSelectImage(currentImageId);
            }

            // Removing and re-adding moves the entry to the end of the list, so it draws on top
            // and is hit-tested first.
            images.remove(im);
            images.add(im);

            if(im.path != null){
                Constants.selectedPath = im.path;
            }

            lastX = im.getCenterX();
            lastY = im.getCenterY();

            lastScaleX = im.getScaleX();
            lastScaleY = im.getScaleY();
            lastAngle = im.getAngle();

            if (images.size() > 0) isImageSelected = true;
            return im;
        }

        return null;
    }

    /**
     * Works like selectLastImage but picks the topmost entry of the given type; if there is none
     * it returns null and changes nothing.
     */
    public Img selectLastImageByType(int type) {
        int n = images.size();

        for(int i = n-1; i >= 0; --i) {
            Img im =  images.get(i);

            if(im.resourceType == type) {
                currentImageId = im.id;
            if(listener != null) {
                listener.onSelectImage(currentImageId);
                }

                images.remove(im);
                images.add(im);
                if(im.path != null){
                    Constants.selectedPath = im.path;
                }
                
                lastX = im.getCenterX();
                lastY = im.getCenterY();

                lastScaleX = im.getScaleX();
                lastScaleY = im.getScaleY();
                lastAngle = im.getAngle();

                if (images.size() > 0) isImageSelected = true;
                return im;
            }
        }

        return null;
    }

    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {
        // With a null img, only the touch point is stored and the view redraws; the earlier
        // selection stays in place.
        currTouchPoint.set(touchPoint);
        if(img != null) {
            currentImageId = img.id;

            if(listener != null) {
                listener.onSelectImage(currentImageId);
            }

            // Raising the touched image keeps drawing order and hit-test order in step with what
            // the user last touched.
            images.remove(img);
            images.add(img);
            if(img.path != null)
                Constants.selectedPath = img.path;
            // Seeding the static last pose from this image means a rejected setPos during the drag
            // snaps back to where the drag started or last succeeded.
            lastX = img.getCenterX();
            lastY = img.getCenterY();

            lastScaleX = img.getScaleX();
            lastScaleY = img.getScaleY();
            lastAngle = img.getAngle();

            if (images.size() > 0) isImageSelected = true;
            if(img.resourceType == TYPE_PHOTO){
                Constants.selectedPath = img.path;
            }
        }

        invalidate();
    }

    public Img getLastImage() {
        if(images.size() > 0) {

            return images.get(images.size() - 1);
        }

        return null;
    }

    /**
     * Returns the topmost entry of that type without selecting or reordering it.
     */
    public Img getLastImageByType(int type) {

        int n = images.size();

        for(int i = n-1; i >= 0; --i) {
            Img im =  images.get(i);
            if(im.resourceType == type) {
                return images.get(i);
            }
        }

        return null;
    }

    /**
     * Removes and unloads the top entry; does nothing on an empty or null list.
     */
    public void removeLastImage() {
        if(images != null) {
            if (images.size() > 0) {
                images.get(images.size() - 1).unload();
                images.remove(images.size() - 1);
                invalidate();
            }
        }
    }

    /**
     * Matches by reference, scanning from the top, and removes only the first match. Unlike
     * removeLastImage it does not call invalidate, so the caller must redraw.
     */
    public void removeImage(Img obj) {
        int n = images.size();

        for(int i = n-1; i >= 0; --i) {
            Img im =  images.get(i);
            if(im == obj) {
                images.get(i).unload();
                images.remove(i);
                return;
            }
        }
    }
    /**
     * Unloads every entry and empties the list but, unlike clearWorkArea, keeps it non-null.
     */
    public void removeAllImages(){
        if (images != null) {
            for (int i = images.size() - 1; i >= 0; i--) {
                images.get(i).unload();
            }
            images.clear();
        }
    }
    public void removeLastImageByType(int type) {
        int n =images.size();

        for(int i = n-1; i >= 0; --i) {
            Img im =  images.get(i);
            if(im.resourceType == type) {

                // Entries of type 4 are removed without unload, so their bitmaps are not recycled
                // here.
                if(type != 4) {
                    images.get(i).unload();
                }
                images.remove(i);
                invalidate();
                return;
            }
        }
    }

    @Override
    public void getPositionAndScale(Img img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // With UI_MODE_ANISOTROPIC_SCALE off, the controller gets one scale, the mean of scaleX
        // and scaleY (1.2 and 0.8 give 1.0); with it on, it gets both. Rotation is offered only
        // while UI_MODE_ROTATE is set.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(), (UIMode & UI_MODE_ANISOTROPIC_SCALE) ==0, (img.getScaleX() + img.getScaleY()) / 2,
                (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(), img.getScaleY(),
                (UIMode & UI_MODE_ROTATE) != 0, img.getAngle());
    }

    @Override
    public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint){
        currTouchPoint.set(touchPoint);
        // setPos may reject the pose and put back the last accepted one. The view redraws only on
        // success, and the result tells the controller whether the move was taken.
        boolean ok = img.setPos(newImgPosAndScale);
        if(ok)
            invalidate();
        return ok;
    }

    /**
     * One picture on the collage: its bitmap and drawable, its size in pixels, and a pose (center,
     * per-axis scale, angle in radians) whose rotated bounds drive both drawing and hit tests. As
     * an inner class it reads the view's myWidth, myHeight, scale, UIMode and static last values.
     */
    public class Img {
        private int id;
        public String path;
        /**
         * A second copy of b taken at load. setFilterBitmap replaces b but not this copy, so it
         * keeps the pixels as first loaded.
         */
        public Bitmap nativeBitmap;
        public Bitmap b;
        public Drawable drawable;
        public int width, height;
        public int filterPosition = 38;
        public Object characteristic;
        private int resourceId;
        public int resourceType;
        private boolean firstLoad = true;
        public float centerX, centerY, scaleX, scaleY;
        /**
         * Unrotated bounds from the last accepted setPos. draw rotates them about their center,
         * and containsPoint un-rotates the touch point against them.
         */
        public float minX, maxX;
        public float minY, maxY;
        /**
         * In radians; converted to degrees only where Canvas and Matrix need it.
         */
        public float angle;
        public int displayWidth, displayHeight;
        public boolean flipX, flipY;

        public boolean isFlipY() { return flipY; }

        public boolean isFlipX() {
            return flipX;
        }


        /**
         * Stores the display size oriented to the current configuration. A 1080 x 1920 panel reads
         * 1920 wide and 1080 high in landscape and the reverse in portrait, whatever order
         * DisplayMetrics reports.
         */
        private void getMetrics(Resources res) {
            final DisplayMetrics dm = res.getDisplayMetrics();

            if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
            } else {
                displayWidth = Math.min(dm.widthPixels, dm.heightPixels);
            }

            if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayHeight = Math.min(dm.widthPixels, dm.heightPixels);
            } else {
                displayHeight = Math.max(dm.widthPixels, dm.heightPixels);
            }
        }

        /**
         * Keeps the bitmap, but drawable, width and height stay unset until load(Bitmap) runs.
         */
        public Img(int id, Bitmap bitmap, int resourceId, Resources res, int resType, Object characteristic) {
            this.id = id;

            this.b = bitmap;
            this.resourceId = resourceId;
            this.resourceType = resType;
            firstLoad = true;

            this.characteristic = characteristic;
            flipY = false;
            flipX = false;
            nativeBitmap = null;
            filterPosition = 38;
            getMetrics(res);
        }

        /**
         * Nothing is decoded here; drawable and size stay unset until a load method runs.
         */
        public Img(int id, String path, int resourceId, Resources res, int resType, Object image) {
            this.id = id;

            this.path = path;
            this.resourceId = resourceId;
            this.resourceType = resType;
            characteristic = image;
            flipY = false;
            flipX = false;
            nativeBitmap = null;
            filterPosition = 38;
            getMetrics(res);
        }

        /**
         * Runs only on the first call; later calls do nothing, so a changed path or resource is
         * not reloaded.
         */
        public void load(Resources res) {
            if(firstLoad) {

                getMetrics(res);

                if (resourceId > 0) {
                    // Here scale is the view's density factor, because the local scale is declared
                    // further down. At scale 3 the resource is requested at 750 x 750.
                    b = ImageHelper.decodeSampledBitmapFromResource(res, resourceId, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
                    if(path != null) {
                        b = ExifUtil.rotateBitmap(path, b);
                    }
                } else {
                    // Path images are requested at half that size, 125 * scale, for example 375 at
                    // scale 3.
                    b = ImageHelper.decodeSampledBitmapFromResource(path, (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
                    if(path != null) {
                        b = ExifUtil.rotateBitmap(path, b);
                    }
                }

                drawable = new BitmapDrawable(getResources(), b);
                // A mutable copy of the decoded pixels; b itself stays as decoded.
                nativeBitmap = b.copy(b.getConfig(), true);

                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float px = myWidth/2;
                float py =  myHeight/2;

                float scale = 1;

                if(firstInit){
                    // grow until the image covers its grid cell, then shrink until it just fits
                    while (width * scale < imageWidth || height * scale < imageHeight) {
                        scale *= 1.1;
                    }
                    while (width * scale > imageWidth && height * scale > imageHeight) {
                        scale -= 0.005 * scale;
                    }
                }

                firstLoad = false;

                // During a grid layout lastX/lastY hold the cell center set by InitTask, so the
                // image goes there with the fitted scale and no rotation.
                if (firstInit && lookAtLastValues) {
                    setPos(lastX, lastY, scale, scale, 0);
                    lookAtLastValues = false;
                } else if (lookAtLastValues) {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lookAtLastValues = false;
                } else {
                    // Otherwise the image is centered in the collage area, at the fitted scale
                    // during a grid layout and at 1 outside it.
                    setPos(px, py, scale, scale, 0);
                }
            }
        }

        /**
         * Uses the given bitmap as is, without decoding or scaling. It centers it using the layout
         * params of the activity's center container, not its measured size.
         */
        public void load(Bitmap bmp) {
            if(firstLoad) {


                b = bmp;

                drawable = new BitmapDrawable(getResources(), b);
                nativeBitmap = b.copy(b.getConfig(), true);

                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float px = editorActivity.centerContainer.getLayoutParams().width / 2;
                float py = editorActivity.centerContainer.getLayoutParams().height / 2;
                float scale = 1;

                firstLoad = false;

                // Unlike load(Resources), there is no grid case here: a stored last pose is reused
                // unchanged.
                if (lookAtLastValues) {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lookAtLastValues = false;
                } else {
                    setPos(px, py, scale, scale, 0);
                }
            }
        }

        /**
         * Decodes the file, then picks a uniform scale so the image at least fills the collage
         * area.
         */
        public void load(String imgPath) {
            if(firstLoad) {

                // The requested decode size follows the density factor, for example 540 at scale
                // 3.
                b = ImageHelper.decodeSampledBitmapFromResource(imgPath, (int) (180 * scale + 0.5f), (int) (180 * scale + 0.5f));

                if (imgPath != null) {
                    b = ExifUtil.rotateBitmap(imgPath, b);
                }

                drawable = new BitmapDrawable(getResources(), b);
                nativeBitmap = b.copy(b.getConfig(), true);

                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float px = myWidth/2;
                float py = myHeight/2;
                float scale = 1;

                // Example: a 400 x 300 image in an 800 x 800 area gets 2 from the width, then
                // 800/300 = 2.67 from the height, which wins. An image larger on both sides keeps
                // 1.
                if(width < myWidth){
                    scale = myWidth / width;
                }
                if(height < myHeight){
                    scale = myHeight / height > scale ? myHeight / height : scale;
                }

                firstLoad = false;

                if (lookAtLastValues) {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lookAtLastValues = false;
                } else {
                    setPos(px, py, scale, scale, 0);
                }
            }
        }

        /**
         * Swaps the displayed bitmap while keeping the pose, size fields and nativeBitmap. A null
         * bitmap clears b but leaves the old drawable on screen.
         */
        public void setFilterBitmap(Bitmap bmp) {
            b = bmp;
            if (bmp != null) {
                drawable = new BitmapDrawable(getResources(), bmp);
            }
        }

        /**
         * After this the entry draws nothing (draw only logs). Once an image has loaded, load
         * won't rebuild it, since firstLoad is already false.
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

            characteristic = null;
        }

        /**
         * Set xOff, yOff, scale, angle to image.
         * Set centerX, centerX, scaleX, scaleY, and findLeftTopRightBottom that are used in touch
         * detection events.
         * Before successfully setting new values, makes certain that image isn't too small, isn't too large
         * and isn't completely out of screen
         */
        public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
            // Takes per-axis scales from the controller only in anisotropic mode; otherwise the
            // single uniform scale is used for both axes.
            float sx = (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale();
            float sy = (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale();

            return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(), sx, sy, newImgPosAndScale.getAngle());
        }

        public boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angleRad) {
            // width / 2 is integer division, so an odd width loses half a pixel: width 401 at
            // scale 2 gives rx = 200 * 2 = 400.
            float rx = (width / 2) * scaleX;
            float ry = (height / 2) * scaleY;

            float left = centerX - rx;
            float top = centerY - ry;
            float right = centerX + rx;
            float bottom = centerY + ry;

            float screenWidth, screenHeight;

            screenWidth = myWidth;
            screenHeight = myHeight ;

            // Rejects a pose that would put the image wholly past a margin at the collage edge.
            // With myWidth 1080 and margin 98, a left edge beyond 982 or a right edge before 98
            // fails. Grid layout (firstInit) skips this test and both scale limits.
            if (!firstInit && (left > screenWidth - SCREEN_MARGIN || right < SCREEN_MARGIN || top > screenHeight - SCREEN_MARGIN || bottom < SCREEN_MARGIN)) {
                //don't let images get completely out of screen
                this.centerX = lastX;
                this.centerY = lastY;

                this.scaleX = lastScaleX;
                this.scaleY = lastScaleY;
                this.angle = lastAngle;
                return false;
            }
            // Outside grid layout, scale must stay between 0.1 and 3 on each axis.
            if ((scaleX > 3  && !firstInit) || (scaleY > 3 && !firstInit)) {
                //don't let images get too large
                this.centerX = lastX;
                this.centerY = lastY;

                this.scaleX = lastScaleX;
                this.scaleY = lastScaleY;
                this.angle = lastAngle;
                return false;
            }
            if ((scaleX < 0.1  && !firstInit) || (scaleY < 0.1 && !firstInit)) {
                //don't let images get too small
                this.centerX = lastX;
                this.centerY = lastY;

                this.scaleX = lastScaleX;
                this.scaleY = lastScaleY;
                this.angle = lastAngle;
                return false;
            }

            // Each accepted pose becomes the shared fallback for the next rejected one, across all
            // images and instances.
            lastX = centerX;
            lastY = centerY;
            lastScaleX = scaleX;
            lastScaleY = scaleY;
            lastAngle = angleRad;

            this.centerX = centerX;
            this.centerY = centerY;
            // The clamp to 3 only has an effect during grid layout, since larger scales are
            // rejected above otherwise. The bounds below still use the unclamped scale.
            this.scaleX = scaleX > 3 ? 3 : scaleX;
            this.scaleY = scaleY > 3 ? 3 : scaleY;
            this.angle = angleRad;

            minX = left;
            maxX = right;
            minY = top;
            maxY = bottom;
            return true;
        }

        /**
         * Applies the inverse rotation about the rectangle's center to the point, then tests it
         * against the axis-aligned rectangle; rotation is in degrees.
         */
        public boolean pointInRotatedRect(float[] point, RectF rotatedRect, float rotation){
            Matrix matrix = new Matrix();
            float[] _point = Arrays.copyOf(point, 2);
            matrix.setRotate(rotation, rotatedRect.centerX(), rotatedRect.centerY());
            Matrix inverted = new Matrix();
            if(matrix.invert(inverted) == false){
                return false;
            }
            inverted.mapPoints(_point);
            return inclusiveContains(rotatedRect, _point[0], _point[1]);
        }

        /**
         * Unlike RectF.contains, points on the right and bottom edges count as inside.
         */
        public boolean inclusiveContains(RectF r, float x, float y)
        {
            if(x > r.right){
                return false;
            }else if(x < r.left){
                return false;
            }

            if(y > r.bottom){
                return false;
            }else if(y < r.top){
                return false;
            }

            return true;
        }

        public boolean containsPoint(float x, float y) {
            float[] point = new float[] {x, y};
            // angle is in radians and is converted for the matrix: pi/2 becomes 90 degrees.
            return pointInRotatedRect(point,  new RectF(minX, minY, maxX, maxY), (float) (angle * 180.0f / Math.PI));
        }

        /**
         * Rotates the canvas about the center of the bounds so the drawable turns in place.
         * save/restore keeps that rotation from carrying over to the next image.
         */
        public void draw(Canvas canvas) {
            if (drawable != null) {
                canvas.save();

                float cX = (maxX + minX) / 2;
                float cY = (maxY + minY) / 2;

                // Bounds are truncated to ints, so sub-pixel positions snap toward zero.
                drawable.setBounds((int) (minX), (int) (minY), (int) (maxX), (int) (maxY));
                canvas.translate(cX, cY);
                canvas.rotate(angle * 180 / (float) Math.PI);
                canvas.translate(-cX, -cY);
                drawable.draw(canvas);
                canvas.restore();
            }else{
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

        public float getMinX(){
            return minX;
        }

        public float getMaxX(){
            return maxX;
        }
        public float getMinY(){
            return minY;
        }

        public float getMaxY(){
            return maxY;
        }
    }
    public void loadImages(int[] rez){}

    /**
     * Adds an optional new image, then loads the list either laid out on a grid or centered. init
     * calls its methods directly on the main thread.
     */
    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {
        String path;
        int[] rez;
        public InitTask(String path, int[] rez){
            this.path = path;
            this.rez = rez;
        }

        @Override
        protected Boolean doInBackground(Boolean... strings) {
            Resources res = context.getResources();

            if(path != null){
                // The id is increased before and after adding, so one id value is skipped here.
                nextImageID++;
                if(rez != null){
                    // A grid request turns on fitting and turns off the setPos limits until the
                    // end of this method.
                    firstInit = true;

                }
                images.add(new Img(nextImageID, path, -1, res, TYPE_PHOTO, path));
                nextImageID++;
            }

            int size = images.size();

            ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();

            if(firstInit && rez != null){
                // Cell size is the view's laid-out size (or myWidth/myHeight before layout)
                // divided by the counts; a count of 0 means one cell spans that whole side. For
                // example, 600 x 900 with rez {2, 3} gives 300 x 300 cells.
                imageWidth = rez[0] > 0 ? (getWidth() > 0 ? getWidth() : myWidth) / rez[0] : getWidth() > 0 ? getWidth() : myWidth;
                imageHeight = rez[1] > 0 ? (getHeight() > 0 ? getHeight() : myHeight) / rez[1] : getHeight() > 0 ? getHeight() : myHeight;

                // centers of the grid cells
                for(int i = 0; i < (rez[0] > 0 ? rez[0] : 1); ++i){
                    for(int j = 0; j < (rez[1] > 0 ? rez[1] : 1); ++j){
                        Pair<Integer, Integer> coord = new Pair<>((int)(imageWidth / 2 + (i * imageWidth)), (int)(imageHeight / 2 + (j * imageHeight)));
                        coords.add(coord);

                    }
                }

                lookAtLastValues = true;

                for (int i = 0; i < size; ++i) {
                    // Only the first rez[0] * rez[1] entries are placed and loaded. When either
                    // count is 0 the product is 0, and no entry is loaded in this branch.
                    if (rez[0] * rez[1] > i){
                        lookAtLastValues = true;
                        // The cell center reaches Img.load through the static lastX/lastY.
                        lastX = coords.get(i).first;
                        lastY = coords.get(i).second;

                        images.get(i).load(res);
                    }
                }
            }else {

                for (int i = 0; i < size; ++i) {
                    // Without a grid, each image loads at the view center, or at the last pose if
                    // lookAtLastValues is already set. Entries loaded before are skipped by load's
                    // firstLoad check.
                    images.get(i).load(res);
                }
            }

            // Cleared so later moves are checked against the margin and scale limits again.
            firstInit = false;
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Selects the topmost photo, which raises it and seeds the last pose; the activity's
            // progress indicator is then hidden.
            if(images.size() > 0){
                selectLastImageByType(TYPE_PHOTO);
            }
            invalidate();
            editorActivity.setProgressVisible(false);


        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Add new image from look resources to ArrayList<Img> images and start resizing it
     * @param imageResId Id of image in R (resources class)
     */
    public void addImage(int imageResId, int resourceType, Object characteristic){
        // Ids are increased before use, so the first image added this way on a fresh view gets 1.
        nextImageID++;
        // An empty path with a positive resource id sends load down the resource-decoding branch.
        images.add(new Img(nextImageID, "", imageResId, context.getResources(), resourceType, characteristic));

        // Loaded at once: it is placed at the view center, or at the last pose if lookAtLastValues
        // is set.
        images.get(images.size() - 1).load(context.getResources());

        invalidate();
    }

    /**
     * Removes the entry whose id matches the selection, then notifies the listener with that same
     * id, since currentImageId is not reset. Nothing happens if no entry matches.
     */
    public void removeSelected() {
        for (int i = 0; i < images.size(); i++) {
            if (currentImageId == images.get(i).id) {
                images.get(i).unload();
                images.remove(i);
                nothingSelected();
                break;
            }
        }
    }

    /**
     * Add new image from a bitmap to ArrayList<Img> images and start resizing it
     * @param bitmap Bitmap of the image
     */
    public boolean addImage(Bitmap bitmap, int resType, Object picture){
        nextImageID++;
        images.add(new Img(nextImageID, bitmap, 0, context.getResources(), resType, picture));
        // The bitmap is used directly without decoding; it becomes b and is recycled when this
        // image unloads.
        images.get(images.size() - 1).load(bitmap);

        invalidate();
        return true;
    }


    /**
     * Add new image from a file to ArrayList<Img> images and start resizing it
     * @param imagePath Path of the image on the local storage
     */
    public void addImage(String imagePath, int resType, Object picture){

        nextImageID++;

        images.add(new Img(nextImageID, imagePath, -1, context.getResources(), resType, picture));
        // load(String) scales the image so it at least fills the collage area.
        images.get(images.size() - 1).load(imagePath);

        invalidate();
    }

    @Override
    public void nothingSelected() {
        // The listener receives currentImageId, which stays set; only isImageSelected is cleared.
        if(listener != null) {
            listener.onSelectImage(currentImageId);
        }
        isImageSelected = false;
        invalidate();
    }

    /**
     * Backing bitmap for mCanvas, created once in onSizeChanged and recycled in clearWorkArea.
     */
    private Bitmap bitmap;

}
