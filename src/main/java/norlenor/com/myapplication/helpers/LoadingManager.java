/*
 * Singleton that covers an activity with a full-screen loading overlay: a splash image with a
 * horizontal progress bar near the bottom. onCreate, or cmsStarted with its flag true, builds the
 * overlay and starts a countdown that fills the bar over loadingDuration ms. The overlay hides
 * when the countdown ends or when one of the two interstitial methods is called. Hiding fills the
 * bar, optionally waits, fades the overlay out, then clearAll removes it and resets the isShowing
 * and isHiding flags. The static WIDTH and HEIGHT are refreshed on each show and used to scale the
 * splash and place the bar.
 */
package norlenor.com.myapplication.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import norlenor.com.myapplication.R;

public class LoadingManager {

    /**
     * Created on the first getInstance call and then kept in this static field, so all callers
     * share one overlay state.
     */
    private static LoadingManager mLoadingManagerInstance = null;
    private final String TAG = "loading_manager_tag";
    private Bitmap bmp;
    private ViewGroup activityRootView;
    private RelativeLayout loadingContainerR;
    private ProgressBar progressBar;
    private ImageView loadingBackGroundPreview;
    /**
     * Milliseconds elapsed, added up by ticks; used directly as progress because the bar's max is
     * set to loadingDuration.
     */
    private int pStatus = 0;
    /**
     * 7000 ms at one tick per 20 ms gives at most 350 progress updates.
     */
    private int loadingDuration = 7000;
    private int loadingTick = 20;

    /**
     * isShowing stays true from overlay creation until removal, and isHiding is true while the
     * hide sequence runs; only clearAll resets both.
     */
    private boolean isHiding = false;
    private boolean isShowing = false;
    private Activity activity;
    private String cmsStartInterstitialActionID;
    private boolean isShowLoadingAfterCMSRestartEnabled = false;
    private LoadingManagerInterface mLoadingManagerInterface;

    private LoadingManager() {
        isHiding = false;
        isShowing = false;
        isShowLoadingAfterCMSRestartEnabled = false;

    }

    public void setLoadingManagerInterface(LoadingManagerInterface mLoadingManagerInterface) {
        this.mLoadingManagerInterface = mLoadingManagerInterface;
    }

    public static LoadingManager getInstance() {
        if (mLoadingManagerInstance == null) {
            mLoadingManagerInstance = new LoadingManager();
        }

        return mLoadingManagerInstance;
    }

    public void cmsStarted(final Activity activity, @NonNull final String cmsStartInterstitialActionID, boolean isShowLoadingAfterCMSRestartEnabled) {
        this.isShowLoadingAfterCMSRestartEnabled = isShowLoadingAfterCMSRestartEnabled;
        // When the flag is false nothing is shown; the flag is only stored.
        if (isShowLoadingAfterCMSRestartEnabled)
            showLoading(activity, cmsStartInterstitialActionID);

    }

    public void onCreate(final Activity activity, @NonNull final String cmsStartInterstitialActionID) {
        showLoading(activity, cmsStartInterstitialActionID);

    }

    private void showLoading(final Activity activity, @NonNull final String cmsStartInterstitialActionID) {
        // These are stored before the isShowing check, so a call made while showing replaces the
        // stored activity without adding a second overlay.
        this.activity = activity;
        this.cmsStartInterstitialActionID = cmsStartInterstitialActionID;
        if (isShowing)
            return;

        isShowing = true;
        // Sets WIDTH, HEIGHT and scale, which dipToPixels and loadResourceToImageView below depend
        // on.
        getScreenSizeInInches(activity);
        loadingContainerR = new RelativeLayout(activity);
        loadingContainerR.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // setOnClickListener makes a view clickable even with a null listener, so the overlay
        // takes taps instead of passing them to the screen beneath.
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setOnTouchListener(null);
        loadingContainerR.setTag(TAG);


        loadingBackGroundPreview = new ImageView(activity);
        loadingBackGroundPreview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingBackGroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        loadingBackGroundPreview.setOnClickListener(null);
        loadingBackGroundPreview.setOnTouchListener(null);


        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 30 dp multiplied by the screen-size scale, then used both as the layout margin and in
        // the Y placement below.
        final int marginBottomInPixels = dipToPixels(activity, 30);
        params.setMargins(0, 0, 0, marginBottomInPixels);
        progressBar.setLayoutParams(params);
        int horizontalPaddingInPixels = dipToPixels(activity, 20);
        progressBar.setPadding(horizontalPaddingInPixels, 0, horizontalPaddingInPixels, 0);

        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading_style_horizontal));
        progressBar.setOnClickListener(null);
        progressBar.setOnTouchListener(null);


        loadingContainerR.addView(loadingBackGroundPreview);
        loadingContainerR.addView(progressBar);

        activityRootView = activity.findViewById(android.R.id.content);
        // The overlay goes into the first child of the content frame, which must be a ViewGroup
        // for this cast to work.
        activityRootView = (ViewGroup) activityRootView.getChildAt(0);
        activityRootView.addView(loadingContainerR);

        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when the bar's height is known; it puts the
                // bar's bottom edge one margin above the display height.
                progressBar.setY(HEIGHT - progressBar.getHeight() - marginBottomInPixels);
            }
        });

        // Tries the loading_splash drawable first, then android_v, and falls back to plain black.
        if (loadingBackGroundPreview != null) {
            if (activity != null && activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName()) != 0)
                loadResourceToImageView("loading_splash");
            else if (activity != null && activity.getResources().getIdentifier("android_v", "drawable", activity.getPackageName()) != 0)
                loadResourceToImageView("android_v");
            else
                loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#000000"));
        }


        startAnimationOfProgress();
    }

    private void loadResourceToImageView(final String loadingImageDrawableNameWithoutExtension) {
        bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(loadingImageDrawableNameWithoutExtension, "drawable", activity.getPackageName()));

        if (bmp != null) {
            // The larger ratio makes the bitmap cover the screen in both directions. For a
            // 1080×1920 screen and a 540×1200 image, xScale is 2 and yScale is 1.6, so the image
            // becomes 1080×2400.
            float xScale = WIDTH / bmp.getWidth();
            float yScale = HEIGHT / bmp.getHeight();
            float scale = Math.max(xScale, yScale);
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);

            loadingBackGroundPreview.setImageBitmap(bmp);
        } else
            loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#000000"));
    }

    private void startAnimationOfProgress() {
        if (progressBar != null && loadingContainerR != null) {
            // Replaces the max of 100 set earlier, so elapsed milliseconds map directly to
            // progress.
            progressBar.setMax(loadingDuration);

            pStatus = 0;
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
                public void onTick(long millisUntilFinished) {
                    pStatus += loadingTick;

                    // Keeps progress within the max if a tick lands past the duration.
                    if (pStatus <= loadingDuration) {
                        if (progressBar != null)
                            progressBar.setProgress(pStatus);
                    }


                }

                public void onFinish() {
                    // A countdown that ends with no interstitial signal takes the not-loaded path,
                    // which notifies onHide.
                    if (!isHiding)
                        hideLoading(false);

                }
            }.start();
        }
    }

    public void startInterstitialAvaiableForActionID() {
        hideLoading(true);
    }

    public void startInterstitialUnavaiableForActionID() {
        hideLoading(false);
    }

    private void hideLoading(final boolean isInterstitialLoaded) {
        // Ignores calls while a hide is already running or when no overlay is up, so repeated
        // signals do nothing.
        if (isHiding || !isShowing)
            return;

        isHiding = true;

        if (loadingTimer != null)
            loadingTimer.cancel();

        if (progressBar != null) {
            // Fills the bar from wherever it stands to full over 300 ms before fading.
            final ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), progressBar.getMax());
            animator.setDuration(300);

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animator.removeAllListeners();
                    // If an interstitial is loaded, the fade waits 500 ms and onHide is not
                    // called. Otherwise the fade starts at once and the listener is notified.
                    if (isInterstitialLoaded)
                        new CountDownTimer(500, 100) {
                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                animateLoadingContainer();
                            }
                        }.start();
                    else {
                        animateLoadingContainer();
                        if (mLoadingManagerInterface != null)
                            mLoadingManagerInterface.onHide();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    progressBar.setProgress(value);
                }
            });
            animator.start();


        } else
            animateLoadingContainer();
    }

    private void animateLoadingContainer() {
        if (loadingContainerR != null) {
            // Fades to transparent over 300 ms; clearAll runs whether the fade ends or is
            // cancelled.
            loadingContainerR.animate().alpha(0).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A ViewPropertyAnimator keeps its listener for later animations on the same
                    // view, so it is cleared here.
                    loadingContainerR.animate().setListener(null);
                    clearAll();

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    clearAll();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    private void clearAll() {

        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setOnTouchListener(null);
        loadingContainerR.setVisibility(View.GONE);

        // Recycled only after the overlay is hidden, since the image view was showing this bitmap.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }


        if (activityRootView == null) {
            activityRootView = activity.findViewById(android.R.id.content);
            activityRootView = (ViewGroup) activityRootView.getChildAt(0);
        }

        // Removes the container only if a view with this tag is still in the root.
        if (activity != null && activityRootView != null && activityRootView.findViewWithTag(TAG) != null)
            activityRootView.removeView(loadingContainerR);


        // Resetting both flags lets the next showLoading build a new overlay.
        isHiding = false;
        isShowing = false;


    }

    /**
     * Holds the running countdown so hideLoading can cancel it.
     */
    private CountDownTimer loadingTimer;

    /**
     * Sets WIDTH and HEIGHT from the default display and picks scale from the diagonal. Above 9
     * inches scale is density×2, above 6 it is density×1.5, and otherwise it is 1. For example, a
     * 1600×2560 screen at 320 dpi has a diagonal of about 9.43 inches, so at density 2 the scale
     * is 4.
     */
    public void getScreenSizeInInches(final Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        DisplayMetrics dm = c.getResources().getDisplayMetrics();

        double x = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels);
        inches = x / dm.densityDpi;
        scale = dm.density;

        if (inches > 9)
            scale *= 2;
        else if (inches > 6) {
            scale *= 1.5;
        } else
            scale = 1f;
    }

    private double inches;
    private float scale;
    /**
     * Static, shared by every user of the class, and rewritten each time an overlay is shown.
     */
    public static float HEIGHT;
    public static float WIDTH;


    /**
     * Converts dp to pixels and then multiplies by scale. A phone gets plain dp pixels, so 30 dp
     * at density 3 is 90 px. The 9.43-inch example gives 30 dp → 60 px × 4 = 240 px.
     */
    private int dipToPixels(Context c, float dipValue) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return Math.round(scale * TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));
    }

    public interface LoadingManagerInterface {

        /**
         * Called only on the hide path where no interstitial is loaded, including when the
         * countdown runs out.
         */
        void onHide();
    }
}
