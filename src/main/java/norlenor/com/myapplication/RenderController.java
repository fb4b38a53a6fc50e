/*
 * Coordinates one video render at a time through a single shared instance. saveVideo registers one
 * receiver for the progress, done and error actions with both the system and
 * LocalBroadcastManager, then gives AsyncHelper three callbacks: build the watermark overlay,
 * rebuild the bitmaps to save from the collage areas, and start the render service. Incoming
 * broadcasts update the on-screen RenderHelper; done or error clears renderInProgress and
 * unregisters the receiver. onBackPressed reads the same fields (activity, mRenderHelper,
 * renderInProgress) to offer cancelling the render.
 */
package norlenor.com.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import norlenor.com.myapplication.customComponents.RenderHelper;
import norlenor.com.myapplication.helpers.collage.CollageArea;
import norlenor.com.myapplication.models.Slideshow;
import norlenor.com.myapplication.services.RenderService;
import norlenor.com.myapplication.services.RenderServiceOld;
import norlenor.com.myapplication.utils.Constants;
import norlenor.com.myapplication.utils.async.AsyncHelper;
import norlenor.com.myapplication.utils.async.IOnAsyncTaskListener;

public class RenderController {
    IRenderInterface listener;

    public interface IRenderInterface {
        void renderStart();

        void imagesAreReady();

        void allDone(String path);
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * An action may arrive through either registration, so each case must be safe to handle
     * whichever channel it came on; a missing "progress" extra reads as -1.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String type = intent.getAction();
                switch (type) {
                    case "com.slideshow.creator.ACTION_PROGRESS":
                        // mRenderHelper is null until saveVideo's onFinish runs, and again after a
                        // cancel in onBackPressed, so progress arriving then is only logged.
                        if (mRenderHelper != null) {
                            mRenderHelper.updateProgress(intent.getIntExtra("progress", -1));
                        }
                        Log.i("ACTION", "" + intent.getIntExtra("progress", -1));
                        break;
                    case "com.slideshow.creator.ACTION_ERROR":
                        Log.i("ACTION", "" + intent.getIntExtra("progress", -1));
                        // Clearing the flag before unregistering lets onBackPressed return true
                        // again once the render has failed.
                        renderInProgress = false;
                        unregisterReceivers();
                        if (mRenderHelper != null) {
                            mRenderHelper.updateFinished();
                        }
                        break;
                    case "com.slideshow.creator.ACTION_DONE":
                        renderInProgress = false;
                        unregisterReceivers();

                        Log.i("ACTION", "com.slideshow.creator.ACTION_DONE");
                        if (mRenderHelper != null) {
                            mRenderHelper.updateFinished();
                        }
                        if (listener != null) {
                            // getStringExtra gives null when the sender put no "path" extra, so
                            // allDone may receive null.
                            listener.allDone(intent.getStringExtra("path"));
                        }
                        break;
                }
            }
        }
    };
    public boolean renderInProgress = false;
    RenderHelper mRenderHelper;

    // The render has ended: its broadcasts are registered again by the next saveVideo
    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        try {
            // The system unregister throws IllegalArgumentException when the receiver is no longer
            // registered, for example after the cancel dialog already removed it; that case is
            // caught and ignored.
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.i("", "");
        }
    }

    private RenderController() {

    }

    /**
     * Returns true when back navigation may go ahead; it returns false while a render runs,
     * whether or not the dialog could be shown.
     */
    public boolean onBackPressed() {
        if (mRenderHelper != null) {
            if (renderInProgress) {
                if (activity != null && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.video_cancel_info))
                            .setPositiveButton(R.string.go_back, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Both service variants are stopped because saveVideo
                                        // picks one by SDK level; each stop sits in its own try so
                                        // a class that cannot load does not skip the remaining
                                        // steps.
                                        activity.stopService(RenderService.getIntent(activity));
                                        activity.unregisterReceiver(receiver);
                                    } catch (NoClassDefFoundError e) {
                                        Log.i("", "");
                                    }
                                    try {
                                        activity.stopService(RenderServiceOld.getIntent(activity));
                                    } catch (NoClassDefFoundError e) {
                                        Log.i("", "");
                                    } catch (Exception e) {
                                        Log.i("", "");
                                    }
                                    try {
                                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
                                    } catch (Exception e) {
                                        Log.i("", "");
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("stop");
                                    activity.sendBroadcast(intent);
                                    mRenderHelper.updateFinished();
                                    // Dropping the helper makes later back presses return true and
                                    // leaves any late progress broadcast only logged.
                                    mRenderHelper = null;

                                    renderInProgress = false;
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
                return false;
            }
        }
        return true;
    }

    Activity activity;

    private static RenderController instance;

    /**
     * Created on the first call and reused afterwards, so listener, activity and render state
     * outlive any single screen.
     */
    public static RenderController getInstance() {
        if (instance == null) {
            instance = new RenderController();
        }
        return instance;
    }

    /**
     * Replaces the stored activity and listener on each call; callbacks from an earlier render
     * then reach the new listener.
     */
    public void saveVideo(final Activity activity, IRenderInterface listener) {
        this.activity = activity;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.slideshow.creator.ACTION_PROGRESS");
        filter.addAction("com.slideshow.creator.ACTION_DONE");
        filter.addAction("com.slideshow.creator.ACTION_ERROR");
        // From API 33 the export flag can be given; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }

        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);

        this.listener = listener;
        new AsyncHelper(new IOnAsyncTaskListener() {
            @Override
            public void onStart() {
                if (RenderController.this.listener != null) {
                    RenderController.this.listener.renderStart();
                }
                createOverAllImage();
            }

            @Override
            public void inProgress() {
                // Deletes the folder at the external storage root named after the app label,
                // together with the folder itself, before new images are produced.
                DeleteRecursive(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + UIApplication.getApplicationName(activity) + File.separator));
                // Earlier bitmaps are recycled before the list is cleared so their pixel memory is
                // freed; the list is then refilled with one bitmap per collage area, in area
                // order.
                for (Bitmap bitmap : Slideshow.getInstance().bitmapsToSave) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                Slideshow.getInstance().bitmapsToSave.clear();
                for (CollageArea collageArea: Constants.getInstance().getCollageAreas()) {
                    Slideshow.getInstance().bitmapsToSave.add(Constants.getInstance().loadBitmapFromView(collageArea));
                }
            }

            @Override
            public void onFinish() {
                if (RenderController.this.listener != null) {
                    RenderController.this.listener.imagesAreReady();
                }

                mRenderHelper = new RenderHelper(activity.findViewById(R.id.renderHelper));
                // The flag is set before the service starts, so a back press from this point on is
                // routed to the cancel dialog.
                renderInProgress = true;
                // API 26 and above go through RenderService's own start method; older versions
                // start RenderServiceOld with a plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RenderService.startService(activity);
                } else {
                    activity.startService(RenderServiceOld.getIntent(activity));
                }
            }
        });
    }

    private void createOverAllImage() {
        // A 1024×1024 ARGB_8888 bitmap takes 1024·1024·4 = 4,194,304 bytes and starts fully
        // transparent; if no watermark is loaded it stays empty.
        Slideshow.getInstance().overAllImage = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Slideshow.getInstance().overAllImage);
        UIApplication.drawWatermark(canvas);
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; listFiles is null for unreadable paths, and every delete result is ignored.
     */
    void DeleteRecursive(File file) {
        if (file.isDirectory() && file.listFiles() != null)
            for (File child : file.listFiles())
                DeleteRecursive(child);

        file.delete();
    }

    /**
     * Scales the overlay into the top-left 1024×1024 square of the given bitmap and returns the
     * same object; the bitmap must be mutable for Canvas, and overAllImage must already exist from
     * createOverAllImage.
     */
    private Bitmap concatenateOverAllBitmapToSlideshowImage(Bitmap slideshowImage) {
        Canvas canvas = new Canvas(slideshowImage);
        canvas.drawBitmap(Slideshow.getInstance().overAllImage, null, new RectF(0, 0, 1024f, 1024f), null);
        return slideshowImage;
    }
}
