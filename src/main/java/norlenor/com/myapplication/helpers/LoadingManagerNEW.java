/*
 * A process-wide singleton that lays a full-screen loading overlay (background image, horizontal
 * progress bar and two text labels) over the current activity's content and runs it on a countdown
 * timer. showLoading builds the overlay and starts the timer; when the timer ends, or a caller
 * reports the interstitial result, hideLoading animates the bar to its maximum and fades the
 * container out, and clearAll removes it. The flags isShowing, isHiding and isActivityPaused are
 * shared by every path and stop overlays from being built twice or hidden twice. Bar size,
 * position and text placement come from string resources that hold small integer codes.
 * showConsent shows a consent dialog on top of a frozen overlay.
 */
package norlenor.com.myapplication.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.utils.Pref;

/**
 * Keeps the ids of the views it creates rather than the views, so every step looks them up again
 * in whichever activity it is given.
 */
public class LoadingManagerNEW {

    /**
     * Created lazily by getInstance and then shared, so overlay state carries across activities.
     */
    private static LoadingManagerNEW mLoadingManagerInstance;

    /**
     * Notified when loading counts as finished: at once when offline, or at the end of a hide that
     * has no interstitial.
     */
    private ILoadingManagerCallback listener;

    /**
     * Reused by showConsent until it is asked to show for a different activity.
     */
    AlertDialog alertDialog;

    public void setListener(ILoadingManagerCallback listener) {
        this.listener = listener;
    }

    /**
     * Its single method marks the point where the caller may continue past the loading screen.
     */
    interface ILoadingManagerCallback {
        void onLoadingHidden();
    }

    /**
     * Held so clearAll can recycle the scaled background bitmap when the overlay is removed.
     */
    private Bitmap bmp;
    private DisplayMetrics display;
    /**
     * Elapsed milliseconds added up by the timer; it is also the bar's progress, since the bar's
     * maximum equals loadingDuration.
     */
    private int progressStatus = 0;
    /**
     * The view ids start at -1 and are assigned by View.generateViewId each time an overlay is
     * built.
     */
    private int progressBarId = -1;
    private int loadingContainerId = -1;
    private int progressTextId = -1;
    private int loadingWidth;
    private int loadingHeight;
    /**
     * Used when percent mode is off, e.g. "4500 of 10000".
     */
    private String formatProgress = "%1$d of %2$d";
    /**
     * The doubled percent sign prints a literal %, e.g. "45 %".
     */
    private String formatProgressPercent = "%1$d %%";
    private boolean showPercent = false;
    /**
     * Total run of the timer in milliseconds, which is also the bar maximum and the divisor for
     * the percentage.
     */
    private int loadingDuration = 10000;
    /**
     * Timer tick in milliseconds; each tick adds this much to progressStatus.
     */
    private int loadingTick = 60;
    private CountDownTimer loadingTimer;
    /**
     * True from the start of the hide animation until clearAll, so a second hide request only
     * removes the overlay.
     */
    private boolean isHiding = false;
    /**
     * True while an overlay is attached; showLoading returns early while it is set.
     */
    private boolean isShowing = false;
    /**
     * Set by onPause and cleared only by cmsStarted; while it is set, hideLoading just clears.
     */
    private boolean isActivityPaused = false;

    /**
     * Pixel distance from the bottom of the screen to the bar; createProgress stores it for the
     * posted setY call.
     */
    private int marginBottomInPixels;

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static LoadingManagerNEW getInstance() {
        if (mLoadingManagerInstance == null) {
            mLoadingManagerInstance = new LoadingManagerNEW();
        }
        return mLoadingManagerInstance;
    }

    /**
     * Cancels the timer so onFinish cannot hide a paused activity. The overlay is removed at once
     * unless a hide animation is already under way, which removes it itself.
     */
    public void onPause(Activity activity) {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        if (!isHiding) {
            clearAll(activity, activity.findViewById(loadingContainerId));
        }
        // Marks the pause so that later hide requests only clear, until cmsStarted resets it.
        isActivityPaused = true;
    }

    /**
     * Ends loading with an interstitial that is shown after the bar completes, except on the very
     * first run.
     */
    public void startInterstitialAvaiableForActionID(Activity activity, InterstitialAd interstitialAd) {
        hideLoading(activity, true, interstitialAd);
    }

    /**
     * Ends loading with no ad; the listener is notified after the bar completes.
     */
    public void startInterstitialUnavaiableForActionID(Activity activity) {
        hideLoading(activity, false, null);
    }

    /**
     * Clears the paused flag before an optional showLoading. onCreate does not clear it.
     */
    public void cmsStarted(Activity activity, boolean showLoadingUI) {
        isActivityPaused = false;
        if (showLoadingUI) {
            showLoading(activity);
        }
    }

    public void onCreate(Activity activity) {
        showLoading(activity);
    }

    /**
     * Decodes a drawable found by name and scales it to cover the whole screen; with the CENTER
     * scale type, the overflow is cropped equally on both sides.
     */
    private void loadResourceToImageView(String imageName, ImageView imgView, Activity activity) {

        bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName()));
        if (bmp != null) {
            // Taking the larger ratio makes the image fill both axes. For example, a 540x1200
            // image on a 1080x1920 screen gives scaleX 2.0 and scaleY 1.6, so it becomes 1080x2400
            // and 240 px are cropped from the top and the bottom.
            float scaleX = (float) display.widthPixels / (float) bmp.getWidth();
            float scaleY = (float) display.heightPixels / (float) bmp.getHeight();
            float scale = Math.max(scaleX, scaleY);
            if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale),
                        (int) (bmp.getHeight() * scale), true);
                imgView.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Reads display, so showLoading must set it first. It also sets progressBarId, loadingHeight
     * and loadingWidth, which createTextView relies on later.
     */
    private ProgressBar createProgress(final Activity activity) {
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The id is stored so the text views can be placed relative to the bar and later steps can
        // find it.
        progressBar.setId(progressBarId = View.generateViewId());

        //*************************
        //set height of progessbar
        loadingHeight = Integer.valueOf(activity.getString( R.string.loading_height ));
        // Codes 1 to 6 select a share of the screen height, e.g. code 3 on a 2000 px screen gives
        // 60 px. Any other number is used unchanged as a pixel height, and a non-numeric string
        // makes Integer.valueOf throw NumberFormatException.
        switch (loadingHeight){
            case 1:
                loadingHeight = (int) (display.heightPixels * 0.015);
                break;
            case 2:
                loadingHeight = (int) (display.heightPixels * 0.02);
                break;
            case 3:
                loadingHeight = (int) (display.heightPixels * 0.03);
                break;
            case 4:
                loadingHeight = (int) (display.heightPixels * 0.04);
                break;
            case 5:
                loadingHeight = (int) (display.heightPixels * 0.05);
                break;
            case 6:
                loadingHeight = (int) (display.heightPixels * 0.06);
                break;
        }
        //set height of progessbar
        //**************************

        //**************************
        //width of progress bar
        loadingWidth = Integer.valueOf(activity.getString( R.string.loading_width ));
        // Codes 1 to 9 give a padding unit that shrinks as the code grows, e.g. code 2 on a 1080
        // px wide screen gives 378 px. The horizontal position code below turns this unit into
        // padding.
        switch (loadingWidth){
            case 1:
                loadingWidth = (int) (display.widthPixels * 0.4);
                break;
            case 2:
                loadingWidth = (int) (display.widthPixels * 0.35);
                break;
            case 3:
                loadingWidth = (int) (display.widthPixels * 0.3);
                break;
            case 4:
                loadingWidth = (int) (display.widthPixels * 0.25);
                break;
            case 5:
                loadingWidth = (int) (display.widthPixels * 0.2);
                break;
            case 6:
                loadingWidth = (int) (display.widthPixels * 0.15);
                break;
            case 7:
                loadingWidth = (int) (display.widthPixels * 0.1);
                break;
            case 8:
                loadingWidth = (int) (display.widthPixels * 0.05);
                break;
            case 9:
                loadingWidth = (int) (display.widthPixels * 0.01);
                break;
        }
        //width of progress bar
        //**************************

        //**********************
        //Vertical position
        RelativeLayout.LayoutParams rlpProgressBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loadingHeight);
        // The bar starts bottom-aligned. The margin code then lifts it: code 4 on a 2000 px screen
        // puts 1000 px below it, and code 1 lifts it to 97% of the height.
        rlpProgressBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        marginBottomInPixels = Integer.valueOf(activity.getString( R.string.loading_vertical_position ));
        switch (marginBottomInPixels){
            case 1:
                marginBottomInPixels = (int) (display.heightPixels * 0.97);
                break;
            case 2:
                marginBottomInPixels = (int) (display.heightPixels * 0.89);
                break;
            case 3:
                marginBottomInPixels = (int) (display.heightPixels * 0.8);
                break;
            case 4:
                marginBottomInPixels = (int) (display.heightPixels * 0.5);
                break;
            case 5:
                marginBottomInPixels = (int) (display.heightPixels * 0.2);
                break;
            case 6:
                marginBottomInPixels = (int) (display.heightPixels * 0.09);
                break;
            case 7:
                marginBottomInPixels = (int) (display.heightPixels * 0.03);
                break;
        }
        rlpProgressBar.setMargins(0, 0, 0, marginBottomInPixels);
        //Vertical position
        //**********************
        progressBar.setLayoutParams(rlpProgressBar);

        //Horizontal position
        switch (Integer.valueOf(activity.getString( R.string.loading_horizontal_position ))){
            // The bar keeps full width, and padding decides where its track is drawn. Code 1 keeps
            // it at the left (5 dp on the left, twice the unit on the right), code 2 centres it,
            // and code 3 keeps it at the right. With a 378 px unit on 1080 px, code 2 leaves a 324
            // px track in the middle. Other codes leave no padding.
            case 1:
                progressBar.setPadding( (int)convertDpToPixel(5), 0, (loadingWidth*2), 0);

                break;
            case 2:
                progressBar.setPadding( (loadingWidth), 0, (loadingWidth), 0);
                break;
            case 3:
                progressBar.setPadding( (loadingWidth*2), 0, (int)convertDpToPixel(5), 0);
                break;

        }


        // The maximum equals loadingDuration, so the timer's elapsed milliseconds can be written
        // straight into the bar.
        progressBar.setIndeterminate(false);
        progressBar.setMax(loadingDuration);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                R.drawable.loading_style_horizontal, null));
        // Setting a click listener makes the view clickable, so taps on it are consumed and do not
        // reach the views underneath.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prevent clicks
            }
        });
        // The bar's height is known only after layout, so this runs posted. It places the bar's
        // top at screen height minus bar height minus margin, e.g. 2000 - 60 - 1000 = 940.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setY(display.heightPixels - progressBar.getHeight() - marginBottomInPixels);
            }
        });
        return progressBar;
    }

    /**
     * The full-screen background: "loading_splash" is preferred, then "android_v", and plain black
     * is used if neither drawable exists.
     */
    private ImageView createLoadingBgImage(final Activity activity) {
        ImageView imgView = new ImageView(activity);
        imgView.setId(View.generateViewId());
        imgView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        imgView.setScaleType(ImageView.ScaleType.CENTER);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prevent clicks
            }
        });


        // getIdentifier returns 0 for a missing drawable, so the decode only runs for a resource
        // that is present.
        if (activity != null && activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName()) != 0) {
            loadResourceToImageView("loading_splash", imgView, activity);
        } else if (activity != null && activity.getResources().getIdentifier("android_v", "drawable", activity.getPackageName()) != 0) {
            loadResourceToImageView("android_v", imgView, activity);
        } else {
            imgView.setBackgroundColor(Color.parseColor("#000000"));
        }
        return imgView;
    }

    /**
     * Reports whether there is an active network that is connected; showLoading uses it to skip
     * the overlay when offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * With no connection, no overlay is built and the listener is told at once that loading is
     * over.
     */
    private void showLoading(final Activity activity) {
        if (!isNetworkAvailable(activity)) { // No Internet connection.
            if (listener != null) {
                listener.onLoadingHidden();
            }
        }
        else { // You have Internet Connection.

            // This guard depends on clearAll resetting isShowing. Until then, any further call is
            // ignored.
            if (isShowing) { // to remove duplication of loading bar
                return;
            }
            // Read here because createProgress and loadResourceToImageView size everything from
            // these metrics.
            display = activity.getResources().getDisplayMetrics();

            isShowing = true;
            RelativeLayout rlLoadingContainer = new RelativeLayout(activity);
            // The id is kept so that hide, pause and clear can find and remove this container
            // later.
            rlLoadingContainer.setId(loadingContainerId = View.generateViewId());
            ViewGroup.LayoutParams rlpLoadingContainer = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlLoadingContainer.setLayoutParams(rlpLoadingContainer);
            rlLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //prevent clicks
                }
            });

            // Order matters: the bar must be created before either text view, because their layout
            // rules and padding use progressBarId, loadingHeight and loadingWidth.
            rlLoadingContainer.addView(createLoadingBgImage(activity));
            rlLoadingContainer.addView(createProgress(activity));

            TextView txtLoading = new TextView(activity);

            txtLoading.setTextColor(ContextCompat.getColor(activity, R.color.loading_loading_text) );

            // Placement is chosen by a code, and code 0 gives the view zero size.
            createTextView(activity, txtLoading,Integer.valueOf(activity.getString( R.string.loading_loading_text_position )));

            rlLoadingContainer.addView(txtLoading);

            TextView txtProgress = new TextView(activity);
            txtProgress.setId(progressTextId = View.generateViewId());

            createTextView(activity, txtProgress,Integer.valueOf(activity.getString( R.string.loading_progress_text_position )));

            // Only the string "1" turns on percent text; showPercent is never switched back off.
            if (activity.getString(R.string.loading_progress_text_style).equalsIgnoreCase("1")) {
                showPercent = true;
            }
            rlLoadingContainer.addView(txtProgress);

            // The overlay goes into the first child of the activity's content frame, so that child
            // has to be a ViewGroup or the cast throws ClassCastException. clearAll removes it
            // from the same parent.
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            ViewGroup castedView = (ViewGroup) rootView.getChildAt(0);
            castedView.addView(rlLoadingContainer);

            // Runs after the container is attached, because it finds the bar and the text by id in
            // the activity.
            startAnimationOfProgress(activity);
        }
    }

    /**
     * Styles a one-line bold label and places it relative to the progress bar by a position code.
     * Its width follows the bar, and its padding and text size use the bar's codes.
     */
    private void createTextView(Activity activity, TextView textView, int position) {
        textView.setMaxLines(1);

        textView.setTypeface(null, Typeface.BOLD);

        RelativeLayout.LayoutParams rlpChid = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        textView.setGravity(Gravity.CENTER);
        // Code 1 puts the text above the bar and code 2 lays it over the bar. Code 3 shares the
        // bar's top but is pushed down by one bar height, which places it just below. Code 0
        // shrinks it to nothing.
        switch (position){

            case 1:
                rlpChid.addRule(RelativeLayout.ABOVE, progressBarId);
                break;
            case 2:
                rlpChid = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlpChid.addRule(RelativeLayout.ALIGN_TOP, progressBarId);
                rlpChid.addRule(RelativeLayout.ALIGN_BOTTOM, progressBarId);
                break;
            case 3:
                rlpChid.addRule(RelativeLayout.ALIGN_TOP, progressBarId);
                rlpChid.setMargins(0,loadingHeight, 0, 0);
                break;
            case 0:
                rlpChid = new RelativeLayout.LayoutParams(0, 0);
                break;
        }

        // This uses the same padding as the bar, so the text is centred over the part of the bar
        // that is drawn.
        switch (Integer.valueOf(activity.getString( R.string.loading_horizontal_position ))){
            case 1:
                textView.setPadding( (int)convertDpToPixel(5), 0, (loadingWidth*2), 0);

                break;
            case 2:
                textView.setPadding( (loadingWidth), 0, (loadingWidth), 0);
                break;
            case 3:
                textView.setPadding( (loadingWidth*2), 0, (int)convertDpToPixel(5), 0);
                break;

        }
        // Aligning both edges to the bar gives the text the bar's full width, and the padding
        // above then narrows it.
        rlpChid.addRule(RelativeLayout.ALIGN_LEFT, progressBarId);
        rlpChid.addRule(RelativeLayout.ALIGN_RIGHT, progressBarId);
        textView.setLayoutParams(rlpChid);
        // The text size follows the bar height code, from 8 sp for code 1 up to 20 sp for code 6.
        switch (Integer.valueOf(activity.getString( R.string.loading_height ))){
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                break;
            case 3:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                break;
            case 4:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                break;
            case 5:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                break;
            case 6:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                break;

        }

    }

    /**
     * Does nothing if the bar is not in this activity. Any earlier timer is cancelled first so
     * that only one timer moves the bar.
     */
    private void startAnimationOfProgress(final Activity activity) {
        final ProgressBar progressBar = activity.findViewById(progressBarId);
        final TextView progressText = activity.findViewById(progressTextId);

        if (progressBar != null) {
            // Reset so that a restarted timer counts from an empty bar.
            progressStatus = 0;

            if (loadingTimer != null) {
                loadingTimer.cancel();
            }

            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress is counted in fixed steps of loadingTick, not taken from
                    // millisUntilFinished.
                    progressStatus += loadingTick;

                    // Stops updates once the total passes the maximum, so the bar and text never
                    // go beyond 10000.
                    if ( progressStatus <= loadingDuration) {
                        progressBar.setProgress(progressStatus);
                        setProgressText(progressText, progressStatus);
                    }
                }

                @Override
                public void onFinish() {

                    // When the timer runs out it takes the no-interstitial path, so the listener
                    // is notified.
                    hideLoading(activity, false, null);

                }

            }.start();
        }
    }

    /**
     * Runs the bar from its current value to the maximum over one second, then either shows the
     * interstitial and fades the overlay out or just fades it out and notifies the listener.
     */
    private void hideLoading(final Activity activity, final boolean isInterstitialLoaded, final InterstitialAd interstitialAd) {
        // If a hide is already running, nothing is showing, the activity is paused or finishing,
        // the overlay is only removed and the flags are reset, with no animation and no callback.
        if (isHiding || !isShowing || isActivityPaused || activity.isFinishing()) {
            clearAll(activity, activity.findViewById(loadingContainerId));
            return;
        }
        final ProgressBar progressBar = activity.findViewById(progressBarId);
        final TextView progressText = activity.findViewById(progressTextId);
        // The label is hidden, but the update listener below still writes to it during the
        // animation.
        if (progressText != null) {
            progressText.setVisibility(View.GONE);
        }
        // Set before the timer is cancelled and the animation starts, so any hide request that
        // arrives meanwhile only clears.
        isHiding = true;
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        // Used only when the bar cannot be found; in that case the text animates from 50 to 100.
        int oldValue = 50;
        int newValue = 100;
        if (progressBar != null) {
            oldValue = progressBar.getProgress();
            newValue = progressBar.getMax();
        }
        // Animating from the current progress keeps the fill continuous, e.g. from 4500 up to
        // 10000.
        final ValueAnimator animator = ValueAnimator.ofInt(oldValue, newValue);
        animator.setDuration(1000);


        // Decides what happens once the bar is full.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the listeners means this end logic can only run once for this animator.
                animator.removeAllListeners();

                // ****************************//
                // ****** DON"T SHOW FIRST TIME
                //*****************************//
                if (isInterstitialLoaded) {
                    // If the activity was paused or is finishing during the animation, the overlay
                    // is only removed: no ad is shown and no callback is made.
                    if (!isActivityPaused && !activity.isFinishing()) {
                        // The preference defaults to true, so on the first ever run the ad is not
                        // shown; the flag is then set to false just below.
                        if (!Pref.getBooleanValue("firstTimeValue", true)) {
                            if (interstitialAd != null) {
                                interstitialAd.show();
                            }
                        }

                        // Written whether or not the ad was shown, so every later run may show it.
                        Pref.setBooleanValue("firstTimeValue", false);

                        // The fade starts half a second later, giving the ad time to appear over
                        // the overlay. This path does not call the listener.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateLoadingContainer(activity);
                            }
                        }, 500);
                    } else {
                        clearAll(activity, activity.findViewById(loadingContainerId));
                    }
                }
                else {
                    // The fade starts, and the listener is called right away rather than after the
                    // fade.
                    animateLoadingContainer(activity);

                    // The listener is optional; without one, the hide still finishes.
                    if (listener != null) {
                        listener.onLoadingHidden();
                    }
                }
            }
        });


        // Each frame copies the animated value into the bar and the text.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (progressBar != null) {
                    progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
                }
                setProgressText(progressText, (Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Does nothing if the label is missing. Otherwise it writes either a percentage or a count
     * against loadingDuration.
     */
    private void setProgressText(TextView progressText, int progress) {
        if (progressText != null) {
            if (showPercent){
                // Integer division rounds down: 4567 of 10000 gives 456700 / 10000 = 45, shown as
                // "45 %".
                progressText.setText(String.format(Locale.US, formatProgressPercent,
                        (progress * 100) / loadingDuration));
            }
            else {
                // Shows the raw millisecond count, e.g. "4560 of 10000".
                progressText.setText(String.format(Locale.US, formatProgress,
                        progress, loadingDuration));
            }
        }
    }

    /**
     * Fades the container to transparent over 300 ms and then removes it through clearAll. Nothing
     * happens if the activity is finishing or the container is gone.
     */
    private void animateLoadingContainer(final Activity activity) {
        if (!activity.isFinishing()) {

            final RelativeLayout loadingContainerR = activity.findViewById(loadingContainerId);

            if (loadingContainerR != null) {
                // The listener is cleared at the end because the view's ViewPropertyAnimator is
                // kept on the view and would otherwise call this listener again on a later
                // animate() call.
                loadingContainerR.animate()
                        .alpha(0.0f)
                        .setDuration(300)
                        .setInterpolator(new LinearInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator valueAnimator) {
                                super.onAnimationEnd(valueAnimator);
                                loadingContainerR.animate().setListener(null);
                                clearAll(activity, loadingContainerR);
                            }
                        });
                loadingContainerR.animate().start();
            }
        }
    }

    /**
     * Removes the overlay from the same parent that showLoading used and recycles the background
     * bitmap. The flags are reset even if the container is null, so a new overlay can be shown
     * afterwards.
     */
    private void clearAll(final Activity activity, final RelativeLayout loadingContainerR) {
        if (loadingContainerR != null) {
            loadingContainerR.removeAllViews();
            // bmp is set to null after recycling, so a second clear does not recycle it again.
            if (bmp != null) {
                bmp.recycle();

                bmp = null;
            }
            // The view is also set to GONE, so nothing is drawn if its removal from the parent is
            // delayed.
            loadingContainerR.setVisibility(View.GONE);
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            ViewGroup castedView = (ViewGroup) rootView.getChildAt(0);
            castedView.removeView(loadingContainerR);
        }
        // Both flags are reset here, so this is the only place where a hide or show cycle ends.
        isHiding = false;
        isShowing = false;
    }

    /**
     * Uses the system display metrics, not the activity's, and rounds the result, e.g. 5 dp at 480
     * dpi gives 5 * 3 = 15 px.
     */
    private float convertDpToPixel(float dp){
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float px = dp * (displayMetrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Builds the loading overlay and then cancels its timer, so the frozen overlay stays behind
     * the consent dialog until the user agrees.
     */
    public void showConsent(final Activity activity, final String url) {
        showLoading(activity);

        // Without this, the timer could finish and hide the overlay while the dialog is still
        // open.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }



        // The dialog is rebuilt only the first time or when the activity changes, so its button
        // handlers always refer to the current activity.
        if (alertDialog == null || alertDialog.getOwnerActivity() != activity) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar)).create();
            alertDialog.setOwnerActivity(activity);

            alertDialog.setTitle(activity.getString(R.string.ppTitle));

            TextView textView = new TextView(activity);
            textView.setPadding( dpToPx(20), 0,  dpToPx(20), 0);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setText(activity.getString(R.string.ppMesage));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            alertDialog.setView(textView);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ppAgreeBtn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // clearAll comes first because it resets isShowing; otherwise showLoading
                    // would return early. The new overlay then starts a fresh timer.
                    clearAll(activity, activity.findViewById(loadingContainerId));
                    showLoading(activity);
                    alertDialog.dismiss();
                }
            });

            // The negative button opens the policy link and does not decline consent.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.ppPolicyBtn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // An empty url opens nothing. Any exception from startActivity, for example
                    // when no app can handle the link, is caught and ignored.
                    if (url.length()> 0) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                    // the button closes the dialog after this call: show it again, so the user can still agree
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.show();
                        }
                    });
                }
            });
            // The dialog cannot be dismissed with back or an outside tap, so the agree button is
            // the way out.
            alertDialog.setCancelable(false);
        }

        // Stops the dialog from being shown again while it is already on screen.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    /**
     * Uses system density and truncates instead of rounding, e.g. 20 dp at density 2.625 gives 52
     * px.
     */
    static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
