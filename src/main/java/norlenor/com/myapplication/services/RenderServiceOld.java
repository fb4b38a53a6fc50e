/*
 * Turns the shared slideshow state into an mp4 file inside a foreground JobIntentService. It draws
 * each animation frame on one 1024x1024 canvas, passes the frames to an FFmpegFrameRecorder, then
 * lays looped music under the finished video. onHandleWork posts the render notification,
 * registers StopReceiver and runs audio() on the worker thread; audio() reads images, collage
 * areas, preview size, stickers and music from the Slideshow and Constants singletons. Every
 * recorded frame goes through updateProgress, which broadcasts progress, refreshes the
 * notification and throws once the stop flag is set, so the render unwinds into audio()'s error
 * path. The notification builder, manager, recorder and output file are fields shared between
 * these steps, so onHandleWork must build the notification before audio() runs.
 */
package norlenor.com.myapplication.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Calendar;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.activities.VideoFinishActivity;
import norlenor.com.myapplication.models.Slideshow;
import norlenor.com.myapplication.utils.Constants;

public class RenderServiceOld extends JobIntentService {

    /**
     * Shared by the completion and the error notification, so a later result replaces an earlier
     * one instead of stacking.
     */
    private static final int UPLOAD_NOTIFICATION_ID_DONE = 26051994;
    /**
     * Id of the ongoing progress notification given to startForeground; both result methods cancel
     * it after posting their own notification.
     */
    public static final int RENDER_NOTIFICATION_ID = 1806992;

    /**
     * Sent through LocalBroadcastManager; ACTION_DONE carries the output file in the "path" extra,
     * ACTION_ERROR carries no extras.
     */
    public static final String ACTION_DONE = "com.slideshow.creator.ACTION_DONE";
    public static final String ACTION_ERROR = "com.slideshow.creator.ACTION_ERROR";
    /**
     * Carries a "progress" extra in the range 0 to 99, sent once per recorded frame.
     */
    public static final String ACTION_PROGRESS = "com.slideshow.creator.ACTION_PROGRESS";
    public static final String LOG_TAG = "RenderServiceOld";
    /**
     * Created in onHandleWork and reused by every update method, so those methods only work after
     * onHandleWork has run.
     */
    private NotificationCompat.Builder notification;
    NotificationManager notificationManager;
    StopReceiver	receiver;



    /**
     * Volatile because StopReceiver writes it from the receiver's thread while updateProgress
     * reads it on the worker thread running audio().
     */
    private volatile boolean stop = false;

    private FFmpegFrameRecorder     recorder;
    private int     sampleAudioRateInHz = 44100;
    /**
     * Frame size handed to the recorder; the drawing bitmaps in audio() are created with literal
     * 1024 sizes, so both must change together.
     */
    private int     imageWidth = 1024;
    private int     imageHeight = 1024;
    /**
     * Drives every frame count in audio(): at 24 this gives 36 animation frames per image, 6 hold
     * frames and 15 sticker frames.
     */
    private int     frameRate = 24;
    /**
     * Set in audio() before the recorder is created and read later by updateNotificationCompleted
     * and the done broadcast.
     */
    private File ffmpeg_link;


    /**
     * One converter reused for every frame; each call converts the current contents of
     * destinationBitmap into a Frame for the recorder.
     */
    AndroidFrameConverter converter2 = new AndroidFrameConverter();

    public static Intent getIntent(Context context) {
        return new Intent(context, RenderServiceOld.class);
    }

    /**
     * Inner, non-static class so that onReceive can set the enclosing service's stop flag, which
     * updateProgress checks before each progress update.
     */
    public class StopReceiver extends BroadcastReceiver {

        /**
         * Matched by the filter built in onHandleWork, which also requires the CATEGORY_DEFAULT
         * category on the incoming intent.
         */
        public static final String ACTION_STOP = "stop";

        @Override
        public void onReceive(Context context, Intent intent) {
            stop = true;
        }
    }

    public RenderServiceOld() {}


    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O on, creates the "LNA" channel that the builders in onHandleWork post to
        // and enters the foreground at once with a placeholder; any failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {

                NotificationChannel channel = new NotificationChannel("LNA", "Primary Channel", NotificationManager.IMPORTANCE_NONE);

                channel.setLightColor(Color.GREEN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getNotificationManager().createNotificationChannel(channel);
                Notification notification = new Notification.Builder(this, "LNA").setContentTitle("Service").build();
                // Placeholder id; onHandleWork replaces this with the render notification under
                // RENDER_NOTIFICATION_ID.
                startForeground(12344321, notification);
            } catch (Exception e) {
                Log.e("RenderServiceOld", "Greska pri kreiranju notificationa za foreground service! \n" + e);
            }
        }

    }

    /**
     * Lazily fetches the system service; onHandleWork also assigns the field directly, so either
     * path leaves it set.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    @Override
    protected void onHandleWork(Intent intent) {


        // A fresh builder per job, so progress and content intent from an earlier job do not carry
        // over.
        notification = new NotificationCompat.Builder(this, "LNA");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);



        // Starts with an indeterminate bar (max 100, progress 0, indeterminate true) until the
        // first updateProgress call switches it to determinate.
        notification.setContentTitle(UIApplication.getApplicationName(this))
                .setContentText(getString(R.string.render))
                .setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(100, 0, true)
                .setOngoing(true);

        // Re-posting under RENDER_NOTIFICATION_ID is what later updateNotificationProgress calls
        // overwrite frame by frame.
        startForeground(RENDER_NOTIFICATION_ID, notification.build());

        final IntentFilter filter = new IntentFilter(StopReceiver.ACTION_STOP);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new StopReceiver();
        // Registration failures are swallowed; the render then runs without any way to be stopped.
        try {
            registerReceiver(receiver, filter);
        } catch (Exception r) {
        }


        // Blocks for the whole render; audio() reports success or failure itself through
        // notifications and broadcasts before the receiver is unregistered.
        audio();
        try {
            unregisterReceiver(receiver);
        } catch (Exception r) {
        }
        return;
    }

    /**
     * Called for every recorded frame; it switches the bar to determinate and re-posts the
     * foreground notification with the new value.
     */
    private void updateNotificationProgress(int progress) {

        notification.setContentTitle(UIApplication.getApplicationName(this))
                .setContentText(getString(R.string.render))
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(100, progress, false)
                .setOngoing(true);

        startForeground(RENDER_NOTIFICATION_ID, notification.build());

    }

    /**
     * Needs ffmpeg_link set; the tap intent opens VideoFinishActivity with the output path, and
     * the render notification is cancelled after the result is posted.
     */
    private void updateNotificationCompleted() {

        Intent intentViewVideo = new Intent(this, VideoFinishActivity.class);
        intentViewVideo.putExtra("path", ffmpeg_link.getPath());

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentViewVideo, 0);

        notification.setContentIntent(pendingIntent)
                .setContentTitle(UIApplication.getApplicationName(this))
                .setContentText(getString(R.string.video_ready))
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(0, 0, false)
                .setOngoing(false);

        notificationManager.notify(UPLOAD_NOTIFICATION_ID_DONE, notification.build());
        notificationManager.cancel(RENDER_NOTIFICATION_ID);
    }

    /**
     * stopForeground(false) leaves foreground state while keeping the notification, then the error
     * text is posted under the result id.
     */
    private void updateNotificationError() {

        stopForeground(false);

        notification.setContentTitle(UIApplication.getApplicationName(this))
                .setContentText("Error loading")
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(0, 0, false)
                .setOngoing(false);

        notificationManager.notify(UPLOAD_NOTIFICATION_ID_DONE, notification.build());
        notificationManager.cancel(RENDER_NOTIFICATION_ID);
    }



/*
* Renders the slideshow images and stickers into an mp4 file and loops the selected music over the whole video.
*/

    public void audio(){
        // Stays null when no usable music file exists; every audio step below checks it.
        FFmpegFrameGrabber grabber = null;
        try{

            //putanja gde ce se render cuvati
            File folder = new File(Environment.getExternalStorageDirectory(), makeNameForFolderFromAppName(UIApplication.getApplicationName(getApplicationContext())));
            if(!folder.exists())
                folder.mkdir();

            // The current time in milliseconds makes each output name distinct, inside a folder
            // named from the app name's letters and digits.
            ffmpeg_link = new File(folder, "/video"+(Calendar.getInstance().getTimeInMillis())+".mp4");
            //inicijalizacija recordera
            recorder = new FFmpegFrameRecorder(ffmpeg_link, imageWidth, imageHeight, 1);
            recorder.setFormat("mp4");
            // 10485760 bits per second, that is 10 x 1024 x 1024.
            recorder.setVideoBitrate(10485760);
            recorder.setFrameRate(frameRate);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);


            // Music is used only when the selection, its path and the file itself all exist.
            if(Constants.getInstance().currentMusic!= null && Constants.getInstance().currentMusic.path != null) {
                File f = new File(Constants.getInstance().currentMusic.path);
                if (f.exists()) {

                    grabber = new FFmpegFrameGrabber(f.getPath());
                    grabber.setFrameRate(1);

                }
            }



            // The grabber must start before recorder.start() so its sample rate can be copied onto
            // the recorder, whose settings take effect at start.
            if (grabber!=null){
                grabber.start();
                recorder.setSampleRate(grabber.getSampleRate());
            }

            recorder.start();
            long startTime = System.currentTimeMillis();




            int deltaX = 0;
            int deltaY = 0;

            float bitmapSegmentTime = 1.75f;
            float overlaySegmentTime = 0.85f;
            int okidac = 0;
            // Expected frame count for progress: 3 images and 2 stickers at 24 fps give 3x42 +
            // 2x20.4 = 166.8, while stickers really record 21 frames each, so okidac can pass it
            // and progress is clamped below.
            float totalFrames = (Slideshow.getInstance().bitmapsToSave.size()*(frameRate*bitmapSegmentTime))+(Slideshow.getInstance().stickersAndText.size()*overlaySegmentTime*frameRate);

            Bitmap previousBitmap = null;
            // The single drawing target; it keeps the last frame of each image, so the next image
            // animates over the finished composite.
            Bitmap destinationBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            Bitmap nextBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(destinationBitmap);

            Paint blackFill = new Paint();
            // Fills the canvas with white before each frame is drawn.
            blackFill.setColor(Color.WHITE);

            Paint mPaint = new Paint();

            Matrix matrix = new Matrix();

            // Maps preview coordinates to the 1024 output: a 512-wide preview gives a scale of
            // 2.0.
            float scale = 1024f/Constants.getInstance().getPreview().getWidth();

            // Needs at least as many collage areas as bitmaps, since area k is read for image k.
            for (int k = 0; k < Slideshow.getInstance().bitmapsToSave.size(); k++) {

                int left = (int) Constants.getInstance().getCollageAreas().get(k).getX();
                int top = (int) Constants.getInstance().getCollageAreas().get(k).getY();
                Bitmap scaledImage = Bitmap.createScaledBitmap(Slideshow.getInstance().bitmapsToSave.get(k), (int)(Slideshow.getInstance().bitmapsToSave.get(k).getWidth()*scale), (int)(Slideshow.getInstance().bitmapsToSave.get(k).getHeight()*scale), true);

                // A fixed snapshot of the composite, so each animation frame redraws from the same
                // background instead of piling up semi-transparent copies.
                previousBitmap = destinationBitmap.copy(destinationBitmap.getConfig(), true);

                float fadeInOutFrames = frameRate*1.5f;
                matrix = new Matrix();

                //centar elementa
                int x2 = (int) ((( Constants.getInstance().getPreview().getWidth()-Constants.getInstance().getCollageAreas().get(k).getWidth())*0.5f)*scale);
                int y2 = (int) ((( Constants.getInstance().getPreview().getHeight()-Constants.getInstance().getCollageAreas().get(k).getHeight())*0.5f)*scale);


                //Pomeraj elementa
                deltaX = (int) (x2-left*scale);
                deltaY = (int) (y2-top*scale);


                // With 36 frames, i from 0 to 18 holds the image at the centre, 19 to 34 slides it
                // back to its spot, and 35 places it exactly.
                for (int i = 0; i < fadeInOutFrames; i++) {

                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackFill);
                    canvas.drawBitmap(previousBitmap, 0, 0, null);

                    if((Slideshow.getInstance().getFrame() != null) && (!Slideshow.getInstance().getFrame().isRecycled())) {
                        canvas.drawBitmap(Slideshow.getInstance().getFrame(), null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    }

                    matrix.reset();

                    if(i == fadeInOutFrames-1){
                        // The last frame uses the exact target, so rounding in the integer deltas
                        // never leaves the image slightly off its spot.
                        matrix.postTranslate(left*scale, top*scale);
                    }else {


                        if (i > (fadeInOutFrames / 2f)) {
                            // Interpolates from deltaX back to zero over the second half:
                            // deltaX/17 per frame when there are 36 frames, added to the final
                            // position.
                            matrix.postTranslate(+deltaX - ((deltaX / (fadeInOutFrames * 0.5f - 1)) * (i - fadeInOutFrames * 0.5f)) + left*scale, +deltaY - ((deltaY / (fadeInOutFrames * 0.5f - 1)) * (i - fadeInOutFrames * 0.5f)) + top*scale);
                        } else {
                            matrix.postTranslate(x2, y2);
                        }
                    }
                    // zoom
                    float outInZoom = 3 - (i / (fadeInOutFrames - 1f)) * 2;
                    matrix.preScale(outInZoom, outInZoom,
                            (int) ((Constants.getInstance().getCollageAreas().get(k).getWidth()*0.5f)*scale),
                            (int) ((Constants.getInstance().getCollageAreas().get(k).getHeight()*0.5f)*scale));

                    // Fades in over frameRate*0.3 = 7.2 frames: alpha is 0 at i = 0 and 255 from i
                    // = 8 on.
                    int alpha = (int) Math.min((i / (frameRate * 0.3f)) * 255, 255);
                    mPaint.setAlpha(alpha);
                    canvas.drawBitmap(scaledImage, matrix, mPaint);
                    // Drawn last on every frame and stretched over the canvas, so it sits above
                    // the image; the frame bitmap above is drawn beneath it.
                    canvas.drawBitmap(Slideshow.getInstance().overAllImage, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    Frame frame = converter2.convert(destinationBitmap);

                    recorder.record(frame);
                    // Progress is the clamped fraction of totalFrames, for example 83 of 166.8
                    // gives about 0.5.
                    updateProgress(((float)(Math.min(okidac, totalFrames))/totalFrames));
                    okidac++;
                }


                //Ovaj for pravi delay na sacuvanoj slici
                for (int i = 0; i < frameRate*0.25; i++) {
                    Frame frame = converter2.convert(destinationBitmap);
                    recorder.record(frame);
                    updateProgress(((float)(Math.min(okidac, totalFrames))/totalFrames));
                    okidac++;
                }
            }


            // Needs a child view in Slideshow's canvas at each sticker index, since its position
            // is read by index.
            for (int k = 0; k < Slideshow.getInstance().stickersAndText.size(); k++) {

                Bitmap sticker = Slideshow.getInstance().stickersAndText.get(k);
                previousBitmap = destinationBitmap.copy(destinationBitmap.getConfig(), true);


                matrix = new Matrix();

                Bitmap scaledImage = Bitmap.createScaledBitmap(sticker, (int)(sticker.getWidth()*scale), (int)(sticker.getHeight()*scale), true);

                float animationFrames = frameRate * 0.6f;

                // The child's preview position is scaled to the output and then multiplied by
                // 0.98.
                int x2 = (int)(Slideshow.getInstance().canvas.getChildAt(k).getX()*scale*0.98);
                int y2 = (int)(Slideshow.getInstance().canvas.getChildAt(k).getY()*scale*0.98);

                matrix.postTranslate(x2, y2);

                // animationFrames is 14.4 at 24 fps, so j runs 0 to 14, 15 frames in all.
                for (int j = 0; j < animationFrames; j++) {
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackFill);
                    canvas.drawBitmap(previousBitmap, 0, 0, null);

                    matrix.reset();
                    matrix.postTranslate(x2, y2);

                    // Zoom runs from 3.1 at j = 0 to about 1.01 at j = 14, since the divisor is
                    // 13.4.
                    float outInZoom = 3.1f - ((j / (( animationFrames) - 1f)) * 2);
                    matrix.preScale(outInZoom, outInZoom,
                            scaledImage.getWidth() / 2,
                            scaledImage.getHeight() / 2);

                    // Same fade as the images: fully opaque from the eighth frame.
                    int alpha = (int)Math.min(j / (frameRate * 0.3f) * 255, 255);
                    mPaint.setAlpha(alpha);

                    canvas.drawBitmap(scaledImage, matrix, mPaint);

                    Frame frame = converter2.convert(destinationBitmap);
                    recorder.record(frame);
                    updateProgress(((float)(Math.min(okidac, totalFrames))/totalFrames));
                    okidac++;


                }

                for (int i = 0; i < frameRate*0.25; i++) {
                    Frame frame = converter2.convert(destinationBitmap);
                    recorder.record(frame);
                    updateProgress(((float)(Math.min(okidac, totalFrames))/totalFrames));
                    okidac++;
                }
            }


            // JavaCV timestamps are in microseconds; resetting to 0 lays the music from the start
            // of the finished video.
            if(grabber!=null) {
                long duration = recorder.getTimestamp();
                recorder.setTimestamp(0);
                long known_duration = 0;
                // accumulated length of previous music loops
                long loopOffset = 0;
                // When the track ends, its length is added to loopOffset and it restarts, so a 4 s
                // track under 10 s of video plays at 0, 4 and 8 s until the running time passes 10
                // s.
                while (known_duration < duration) {
                    try {
                        Frame frame = grabber.grabFrame();
                        if (frame == null) {
                            loopOffset += grabber.getTimestamp();
                            grabber.restart();
                            frame = grabber.grabFrame();
                        }
                        if (frame != null) {
                            recorder.setTimestamp(known_duration);
                            recorder.record(frame);
                            known_duration = grabber.getTimestamp() + loopOffset;
                        } else {
                            // no frames even from the beginning: the music ends here
                            break;
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                }
            }


            // The grabber is stopped before the recorder finishes the file.
            if(grabber!=null)
                grabber.stop();


            // stop() finishes writing the mp4; the file is not complete before this.
            recorder.stop();
            recorder.release();

            Log.i("KRAJ", "Vreme: "+(System.currentTimeMillis()-startTime));

            // The completion notification is posted before the broadcast; the broadcast is limited
            // to this app's package.
            updateNotificationCompleted();
            Intent intent = new Intent(ACTION_DONE);
            intent.putExtra("path", ffmpeg_link.getPath());
            intent.setAction(ACTION_DONE);
            intent.setPackage(getApplicationContext().getPackageName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        } catch (final Exception e){
            e.printStackTrace();

            // Cleanup failures from the recorder or grabber are only printed, so the error
            // notification and broadcast still go out.
            try {
                if (grabber != null)
                    grabber.release();
                recorder.stop();
                recorder.release();
            } catch (FrameRecorder.Exception | FrameGrabber.Exception e1) {
                e1.printStackTrace();
            }

            updateNotificationError();

            Intent intent = new Intent(ACTION_ERROR);
            intent.setAction(ACTION_ERROR);
            intent.setPackage(getApplicationContext().getPackageName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return;
        }


    }



    /**
     * Keeps only letters and digits in order: "My App 2!" becomes "MyApp2".
     */
    public String makeNameForFolderFromAppName(String appNameWithSpace){

        String finalName = "";

        for (int i = 0; i<appNameWithSpace.length(); i++){
            if(Character.isLetterOrDigit(appNameWithSpace.charAt(i))) {
                finalName = finalName + appNameWithSpace.charAt(i);
            }
        }
        return finalName;
    }


    private void updateProgress(float progress) {
        // Throwing here unwinds out of whichever recording loop is running into audio()'s catch
        // block.
        if (stop) {
            // the user stopped the render: it ends as a failed one
            throw new IllegalStateException("Render stopped");
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_PROGRESS);
        // 0.995 becomes 99; the broadcast is capped at 99 so 100 is signalled only by ACTION_DONE,
        // while the notification gets the uncapped value.
        int newProgress = (int) (progress * 100);
        intent.putExtra("progress", Math.min(newProgress,99));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        updateNotificationProgress(newProgress);

    }



    }
