/*
 * Process-wide singleton that holds the slideshow elements, image filters and bitmaps, and plays
 * an animated reveal of the collage areas kept in Constants. playVideo starts the music, hides
 * every area, zeroes the alpha of each canvas child and animates area 0; each finished set
 * advances current through mAnimatorListener until every area has appeared, then animateText fades
 * the canvas children in one by one. pauseVideo cancels both sets and snaps all views to their
 * final state, raising pauseInProgress so the end callback fired by the cancel does not chain to
 * the next area.
 */
package norlenor.com.myapplication.models;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stickers.StickerImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.helpers.MusicController;
import norlenor.com.myapplication.helpers.collage.CollageArea;
import norlenor.com.myapplication.utils.Constants;

public class Slideshow{

    public boolean isVideoPlayer = false;
    public long slideshowDuration = 12000;
    public long transitionDuration = 1000;
    /**
     * Milliseconds; 0 means unset, and the getter and setter replace it with 3000.
     */
    public long imageDuration;
    public boolean isPlaying = false;
    public FrameLayout canvas;
    private RelativeLayout collagesContainer;
    /**
     * Index into Constants' collage areas of the area being animated; -1 until playVideo sets it
     * to 0, and it reaches size() once the last area has finished.
     */
    int current = -1;
    /**
     * Set animating the current area; rebuilt by every callAnimation and cancelled by pauseVideo.
     */
    AnimatorSet tmp = new AnimatorSet();
    /**
     * Attached only to the alpha animator, so the area playVideo made INVISIBLE becomes visible
     * when its fade begins.
     */
    Animator.AnimatorListener visibilityListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Constants.getInstance().getCollageAreas().get(current).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Leaves the animated property at its target value when the animator is cancelled.
            animation.setupEndValues();
        }
    };

    Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Raises the growing area above its siblings while it scales down.
            Constants.getInstance().getCollageAreas().get(current).bringToFront();

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Cancelling from pauseVideo also fires this callback; the flag keeps it from
            // advancing to the next area.
            if (!pauseInProgress){
                framePreview.bringToFront();
                for (CollageArea item : Constants.getInstance().getCollageAreas()){
                    if (item != Constants.getInstance().getCollageAreas().get(current)) {
                        item.bringToFront();
                    }
                }
                current++;
                // With 3 areas, the end of area 2 makes current 3, which is not below size(), so
                // the text phase starts.
                if (current < Constants.getInstance().getCollageAreas().size()) {
                    callAnimation();
                } else {
                    framePreview.bringToFront();
                    animateText();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animation.setupEndValues();
        }
    };
    /**
     * Position the current area had before callAnimation centred it; pauseVideo puts it back
     * there.
     */
    float currX;
    float currY;

    public int getElementsCount() {
        return elements.size();
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }
    public long getImageDuration() {
        if (imageDuration == 0){
            imageDuration = 3000;
        }
        return imageDuration;
    }
    /**
     * The float is truncated, so 2500.7 becomes 2500 ms.
     */
    public void setImageDuration(float imageDuration) {
        if (imageDuration == 0){
            this.imageDuration = 3000;
        } else {
            this.imageDuration = (long)imageDuration;
        }
    }


    public interface ISlideshowListener{
        void onPreviewStopped();
        void onSlideChanged(int index);
    }

    private static Slideshow myInstance;

    /**
     * Created lazily on the first call; the private constructor leaves this as the only instance.
     */
    public static Slideshow getInstance(){
        if (myInstance == null){
            myInstance = new Slideshow();
        }
        return myInstance;
    }

    private Slideshow(){

    }

    /**
     * Each image-plus-transition cycle covers two indices, even for the image and odd for the
     * transition; with 3000 and 1000, time 7500 gives 7500/4000=1, doubled to 2, and
     * 7500%4000=3500>3000 adds 1, so index 3. It reads the field rather than getImageDuration, so
     * the 3000 default does not apply here.
     */
    public int getElementIndexByCurrentTime(long currentTime){
        return  (int)((currentTime/ (imageDuration + transitionDuration))*2 + ((currentTime % (transitionDuration + imageDuration)) > imageDuration ? 1 : 0));
    }

    /**
     * Order matters: each SlideshowElement finds its own position with indexOf.
     */
    public ArrayList<SlideshowElement> elements = new ArrayList<>();
    public ArrayList<GPUImageFilter> filters;
    public int elementsCount;
    public ArrayList<Bitmap> bitmapsToSave = new ArrayList<>();
    public ArrayList<Bitmap> stickersAndText = new ArrayList<>();
    public Bitmap overAllImage;
    public ImageView framePreview;

    /**
     * Walks the elements through SlideshowElement.preview chaining; with an empty list nothing
     * happens and isPlaying stays false.
     */
    public void start(ImageView preview){
        if (elements != null && elements.size() > 0){
            isPlaying = true;
            elements.get(0).preview(preview);
        }
    }



    public void stop(){
        isPlaying = false;
        if (elements != null){
            for (SlideshowElement slideshowElement : elements){
                slideshowElement.stopPreview();
            }
        }
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void onPreviewStopped() {
        if (instance != null){
            instance.onPreviewStopped();
        }
    }

    /**
     * Single listener; setInstance replaces any earlier one.
     */
    ISlideshowListener instance;

    public void setInstance(ISlideshowListener instance) {
        this.instance = instance;
    }

    public void slideChanged(int index) {
        if (instance != null){
            instance.onSlideChanged(index);
        }
    }

    /**
     * Builds six filters in a fixed order; amatorka must be decoded before the three blend filters
     * are created, because createBlendFilter gives it to each of them.
     */
    public void initFilters(Context context) {
        filters = new ArrayList<>();
        filters.add(new GPUImageSwirlFilter());
        filters.add(new GPUImageSmoothToonFilter());
        filters.add(new GPUImageBoxBlurFilter());
        amatorka = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("amatorka2", "drawable", context.getPackageName()));

        filters.add(createBlendFilter(GPUImageDissolveBlendFilter.class));
        filters.add(createBlendFilter(GPUImageColorDodgeBlendFilter.class));
        filters.add(createBlendFilter(GPUImageDifferenceBlendFilter.class));

    }
    Bitmap amatorka;

    /**
     * Instantiates the class reflectively through its no-argument constructor; any exception is
     * printed and null is returned, so initFilters can store a null entry.
     */
    public GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
        try {
            GPUImageTwoInputFilter filter = filterClass.newInstance();
            filter.setBitmap(amatorka);
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Recycles each element, then each saved bitmap, nulling its slot before the list is cleared;
     * stickersAndText and frame are left untouched.
     */
    public void clearSlideshow() {
        if (elements != null){
            for (int i =0; i<elements.size(); i++){
                elements.get(i).recycle();
            }
            elements.clear();
        }
        if (bitmapsToSave != null){
           for (int i = 0; i< bitmapsToSave.size(); i++){
               if (bitmapsToSave.get(i) != null){
                   bitmapsToSave.get(i).recycle();
               }
               bitmapsToSave.set(i, null);
           }
            bitmapsToSave.clear();
        }
        if(overAllImage != null){
            overAllImage.recycle();
        }
        overAllImage = null;
    }


    public Bitmap getFrame() {
        return frame;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    Bitmap frame;

    /**
     * Returns silently without a preview view. Needs at least one collage area, since
     * callAnimation reads index 0 at once.
     */
    public void playVideo() {
        if (Constants.getInstance().getPreview() == null){
            return;
        }

        canvas = (FrameLayout)Constants.getInstance().getPreview().findViewById(R.id.canvas);
        collagesContainer = (RelativeLayout)Constants.getInstance().getPreview().findViewById(R.id.collagesContainer);

        MusicController.getInstance().setMusicFile(Constants.getInstance().currentMusic);
        MusicController.getInstance().playSong();
        current  = 0;
        // Areas start hidden and untouchable so they can appear one at a time; visibilityListener
        // reveals each one.
        for (CollageArea item : Constants.getInstance().getCollageAreas()){
            item.setVisibility(View.INVISIBLE);
            item.canTouch = false;
        }
        // Zero alpha lets animateText fade these children in later.
        for (int i = 0; i< canvas.getChildCount(); i++){
            canvas.getChildAt(i).setAlpha(0);
            if (canvas.getChildAt(i) instanceof StickerImageView){
                StickerImageView view =(StickerImageView) canvas.getChildAt(i);
                view.setControlsVisibility(false);
            }
        }
        callAnimation();
    }

    /**
     * Animates the area at current: scale 3 to 1 over 1500 ms, alpha 0 to 1 over 300 ms, and a
     * move from the container centre back to its own position during the last 750 ms, all after a
     * 250 ms set delay with acceleration.
     */
    private void callAnimation() {

        ObjectAnimator animX = ObjectAnimator.ofFloat(Constants.getInstance().getCollageAreas().get(current), View.SCALE_X, 3.0f, 1.0f);
        animX.setDuration(1500);
        ObjectAnimator animY = ObjectAnimator.ofFloat(Constants.getInstance().getCollageAreas().get(current), View.SCALE_Y, 3.0f, 1.0f);
        animY.setDuration(1500);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(Constants.getInstance().getCollageAreas().get(current), View.ALPHA, 0, 1.0f);
        animAlpha.setDuration(300);
        animAlpha.addListener(visibilityListener);

        currX = Constants.getInstance().getCollageAreas().get(current).getX();
        currY = Constants.getInstance().getCollageAreas().get(current).getY();

        // Only an end value is given, so the start is read when the animator starts, which is
        // after the setX and setY calls below have centred the area.
        ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(Constants.getInstance().getCollageAreas().get(current), View.X, Constants.getInstance().getCollageAreas().get(current).getX());
        animTranslationX.setStartDelay(750);
        animTranslationX.setDuration(750);
        ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(Constants.getInstance().getCollageAreas().get(current), View.Y, Constants.getInstance().getCollageAreas().get(current).getY());
        animTranslationY.setStartDelay(750);
        animTranslationY.setDuration(750);

        // Centres the area; container width 1000 and area width 400 give X = 300.
        Constants.getInstance().getCollageAreas().get(current).setX((collagesContainer.getWidth() - Constants.getInstance().getCollageAreas().get(current).getWidth()) *.5f);
        Constants.getInstance().getCollageAreas().get(current).setY((collagesContainer.getHeight() - Constants.getInstance().getCollageAreas().get(current).getHeight()) *.5f);

        animAlpha.setDuration(300);
        // Detaches mAnimatorListener from the previous set so only the new set drives the
        // sequence.
        if (tmp != null){
            tmp.removeAllListeners();
        }
        tmp = new AnimatorSet();
        tmp.setInterpolator(new AccelerateInterpolator());
        tmp.playTogether(animX, animY,animAlpha, animTranslationX ,animTranslationY);
        tmp.removeAllListeners();
        tmp.addListener(mAnimatorListener);
        tmp.setStartDelay(250);
        tmp.start();
    }

    AnimatorSet as;
    List<Animator> textAnimators = new ArrayList<>();

    /**
     * Builds one sub-set per canvas child, scaling from three times its current scale back down
     * over 600 ms while fading in over 300 ms, and plays them in child order; 4 children take
     * about 2400 ms.
     */
    private void animateText() {
            as = new AnimatorSet();
            textAnimators.clear();

            for (int i = 0; i < canvas.getChildCount(); i++) {
                View view = canvas.getChildAt(i);
                PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, view.getScaleX() * 3f, view.getScaleX());
                PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY() * 3f, view.getScaleY());

                ObjectAnimator animT = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
                animT.setDuration(600);

                ValueAnimator anim2 = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                anim2.setDuration(300);

                AnimatorSet tmp2 = new AnimatorSet();
                tmp2.playTogether(animT, anim2);
                textAnimators.add(tmp2);
                if (view instanceof StickerImageView){
                    StickerImageView specView = (StickerImageView) view;
                   specView.setControlsVisibility(false);
                }
            }
            as.playSequentially(textAnimators);
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    for (Animator ani : textAnimators){
                        ani.removeAllListeners();
                    }
                    for (CollageArea item : Constants.getInstance().getCollageAreas()){
                        item.canTouch = true;
                    }

                    MusicController.getInstance().pauseMusic();
                    isVideoPlayer = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            as.start();

    }
    /**
     * True only while pauseVideo runs, so the cancel callbacks it triggers are ignored by
     * mAnimatorListener.
     */
    boolean pauseInProgress = false;
    public void pauseVideo() {
        // Before playVideo has run there is no canvas, so there is nothing to reset.
        if (canvas == null){return;}
        pauseInProgress = true;

        MusicController.getInstance().pauseMusic();
        if (tmp != null){
            tmp.cancel();
        }
        if (as !=null){
            as.cancel();
        }

        for (CollageArea item : Constants.getInstance().getCollageAreas()) {
            // current can equal size() after the last area, hence the bounds check before
            // restoring the saved position.
            if (current >=0 && current < Constants.getInstance().getCollageAreas().size() && item == Constants.getInstance().getCollageAreas().get(current)) {
                item.setX(currX);
                item.setY(currY);
            }
            item.bringToFront();
            item.canTouch = true;
            item.setVisibility(View.VISIBLE);
            item.setAlpha(1f);
            item.setScaleX(1f);
            item.setScaleY(1f);
        }

        // Shows every canvas child at full size and opacity, as animateText would leave it.
        for (int i =0; i<canvas.getChildCount(); i++){
            canvas.getChildAt(i).setScaleX(1f);
            canvas.getChildAt(i).setScaleY(1f);
            canvas.getChildAt(i).setAlpha(1f);
            canvas.getChildAt(i).setVisibility(View.VISIBLE);
        }

        if (framePreview != null){
            framePreview.bringToFront();
        }

        pauseInProgress = false;
    }
}
