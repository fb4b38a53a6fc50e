/*
 * Renders the current slideshow into an MP4 video and reports progress, completion and failure
 * through notifications and local broadcasts. startService either schedules a job (Android O and
 * later) or starts the service directly; onStartJob posts a progress notification and hands the
 * work to MJobExecutor, whose background thread runs audio(). audio() draws each photo and then
 * each sticker onto a 1024x1024 canvas, records every frame with an FFmpeg recorder, then lays the
 * chosen music under the video, looping it until it covers the video's length. The notification
 * builders, notificationManager, recorder and output file are fields shared between these steps,
 * so onCreate and onStartJob must run before audio().
 */
package norlenor.com.myapplication.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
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
import norlenor.com.myapplication.activities.SoundsDialog;
import norlenor.com.myapplication.activities.VideoFinishActivity;
import norlenor.com.myapplication.models.Slideshow;
import norlenor.com.myapplication.utils.Constants;

public class RenderService extends JobService {
    public static final String LOG_TAG = "RenderService";
    /**
     * Declared but not referenced by the shown code; the notification channel actually used is
     * CHANNEL_ID.
     */
    private static final String CHANNEL_ONE_ID = "com.slideshow.creator";
    private static final boolean USE_JOB_SCHEDULER = true;
    /**
     * Notification id for the finished-video notice on pre-O devices; O and later reuse id 1250
     * instead.
     */
    private static final int UPLOAD_NOTIFICATION_ID_DONE = 26051994;
    public static final int RENDER_NOTIFICATION_ID = 1806992;

    /**
     * Local broadcast actions sent from audio() and updateProgress; progress and done intents
     * carry "progress" and "path" extras.
     */
    public static final String ACTION_PROGRESS = "com.slideshow.creator.ACTION_PROGRESS";
    public static final String ACTION_DONE = "com.slideshow.creator.ACTION_DONE";
    public static final String ACTION_ERROR = "com.slideshow.creator.ACTION_ERROR";

    /**
     * Frames per second of the output video; every animation length in audio() is a multiple of
     * it, e.g. 24 * 1.5 = 36 frames per photo.
     */
    public static final int frameRate = 24;
    String CHANNEL_ID = "LNA";
    String CHANNEL_NAME = "Primary Channel";
    /**
     * Progress notification builder on O and later, created in onStartJob and replaced in
     * updateNotificationCompleted.
     */
    Notification.Builder builder;
    private MJobExecutor executor;
    /**
     * Output MP4 file, set at the start of audio() and read later for the finished notification
     * and the done broadcast.
     */
    private File ffmpeg_link;
    private FFmpegFrameRecorder recorder;

    private int sampleAudioRateInHz = 44100;
    private int imageWidth = 1024;
    private int imageHeight = 1024;


    /**
     * Pre-O counterpart of builder, created in onStartJob.
     */
    private NotificationCompat.Builder notification;
    NotificationManager notificationManager;

    /**
     * Turns each composed Bitmap into a JavaCV Frame for the recorder; one converter is reused for
     * every frame.
     */
    AndroidFrameConverter converter2 = new AndroidFrameConverter();

    public static Intent getIntent(Context context) {
        return new Intent(context, RenderService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetches the manager and creates the channel here, because onStartJob calls notify on O
        // and later without creating it.
        getNotificationManager();
    }

    public static void startService(Context context) {
        // On O and later the work runs as a scheduled job; older versions start the service
        // directly instead.
        if (USE_JOB_SCHEDULER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i(LOG_TAG, "usao u use job scheduler");
            scheduleJob(context);
        } else {
            context.startService(new Intent(context, RenderService.class));
        }
    }


    /**
     * Job id 32165445 is the same id that MJobExecutor cancels when rendering ends; a deadline of
     * 1000 ms makes the job run within about a second.
     */
    public static void scheduleJob(Context context) {
        ComponentName serviceComponent = new ComponentName(context, RenderService.class);
        JobInfo job = new JobInfo.Builder(32165445, serviceComponent)
                .setMinimumLatency(0).setOverrideDeadline(1000)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // Scheduling again with the same id replaces any job still pending, so repeated calls
            // do not queue several renders.
            jobScheduler.schedule(job);
        }
    }

    /**
     * Fetches the manager only once and, on O and later, registers the "LNA" channel at that point
     * so later notify calls have a channel to post to.
     */
    private NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel chan1 = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                chan1.setLightColor(Color.GREEN);
                chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(chan1);
            }
        }

        return this.notificationManager;
    }

    /**
     * Expects onStartJob to have built builder (O and later) or notification (older) first; the
     * older path re-posts through startForeground so the service stays in the foreground while it
     * updates.
     */
    private void updateNotificationProgress(int progress) {


        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            builder.setProgress(100, progress, false);
            notificationManager.notify(1250, builder.build());
        } else {

            notification.setContentTitle(UIApplication.getApplicationName(this))
                    .setContentText(getString(R.string.render))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(100, progress, false)
                    .setOngoing(true);
            startForeground(RENDER_NOTIFICATION_ID, notification.build());
        }


    }


    /**
     * Swaps the progress notice for a "video ready" one whose tap opens VideoFinishActivity with
     * the output path. On O and later it reuses id 1250, so it replaces the progress notification.
     */
    private void updateNotificationCompleted() {
        Intent resultIntent = new Intent(this, VideoFinishActivity.class);
        resultIntent.putExtra("path", ffmpeg_link.getPath());
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, 0);
        // setProgress(0, 0, false) removes the progress bar from the reused builder.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID)

                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(UIApplication.getApplicationName(this))
                    .setContentText(getString(R.string.video_ready))

                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(0, 0, false)
                    .setOngoing(false);
            builder.setAutoCancel(true);

            notificationManager.notify(1250, builder.build());
            notificationManager.cancel(RENDER_NOTIFICATION_ID);
        } else {

            notification.setContentIntent(resultPendingIntent)
                    .setContentTitle(UIApplication.getApplicationName(this))
                    .setContentText(getString(R.string.video_ready))

                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(0, 0, false)
                    .setOngoing(false);


            // Older versions post under a separate id, so the notice stays after
            // RENDER_NOTIFICATION_ID is cancelled.
            notificationManager.notify(UPLOAD_NOTIFICATION_ID_DONE, notification.build());
            notificationManager.cancel(RENDER_NOTIFICATION_ID);
        }
    }

    private void updateNotificationError() {
        // false keeps the current notification shown while the service leaves the foreground; the
        // error notice replaces or follows it.
        stopForeground(false);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)


                    .setContentTitle(UIApplication.getApplicationName(this))
                    .setContentText("Error loading")

                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);

            notificationManager.notify(1250, builder.build());
            notificationManager.cancel(RENDER_NOTIFICATION_ID);
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(UIApplication.getApplicationName(this))
                            .setContentText("Error loading")
                            .setDefaults(Notification.DEFAULT_ALL);

            notificationManager.notify(1250, mBuilder.build());
            notificationManager.cancel(RENDER_NOTIFICATION_ID);
        }
    }

    /**
     * Does the whole render on the calling thread, here MJobExecutor's background thread. Any
     * exception goes to the outer catch, which releases the grabber and recorder, posts the error
     * notice and sends ACTION_ERROR.
     */
    public void audio() {
        FFmpegFrameGrabber mainMusicGrabber = null;
        try {

            // The folder name is the app name with only letters and digits kept; mkdir creates
            // just this one level under external storage.
            File folder = new File(Environment.getExternalStorageDirectory(), makeNameForFolderFromAppName(UIApplication.getApplicationName(getApplicationContext())));
            if (!folder.exists()) {
                folder.mkdir();
            }
            // A millisecond timestamp in the file name keeps each render from overwriting an
            // earlier one.
            ffmpeg_link = new File(folder, "/video" + Calendar.getInstance().getTimeInMillis() + ".mp4");
            // The 1024x1024 size matches the canvas bitmaps below; the last argument gives the
            // recorder one audio channel.
            recorder = new FFmpegFrameRecorder(ffmpeg_link, this.imageWidth, this.imageHeight, 1);
            recorder.setFormat("mp4");
            // 10 * 1024 * 1024 = 10,485,760 bits per second.
            recorder.setVideoBitrate(10*1024*1024);
            recorder.setFrameRate(frameRate);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);

            // Music is used only when a track is chosen and its file exists; otherwise the video
            // is silent.
            if (Constants.getInstance().currentMusic != null && Constants.getInstance().currentMusic.path != null) {
                File fileChoosen = new File(Constants.getInstance().currentMusic.path);
                if (fileChoosen.exists()) {
                    mainMusicGrabber = new FFmpegFrameGrabber(fileChoosen.getPath());
                    mainMusicGrabber.setFrameRate(1);
                }
            }

            // The grabber is started before the recorder so the track's sample rate is known; it
            // has to be set before recorder.start().
            if (mainMusicGrabber != null) {
                mainMusicGrabber.start();
                recorder.setSampleRate(mainMusicGrabber.getSampleRate());
            }

            recorder.start();

            long start = System.currentTimeMillis();



            int frameNumber = 0;


            // Progress estimate: 42 frames per photo (36 animated plus 6 held) and 0.85 * 24 =
            // 20.4 per sticker; the real sticker count is 15 + 6 = 21, so progress can reach the
            // cap slightly early.
            float numberOfFrames = Slideshow.getInstance().bitmapsToSave.size() * 42 + Slideshow.getInstance().stickersAndText.size() * 0.85f * frameRate;
            // nextBmp is the frame being composed, drawn on through c; tempBmp holds everything
            // finished so far and is drawn first on every frame.
            Bitmap nextBmp = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            Bitmap tempBmp = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(nextBmp);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            Bitmap photoBitmap;
            float scale;
            int coordX;
            int coordY;
            Matrix matrixBmp = new Matrix();
            Paint highlightPaint = new Paint();
            // Collage areas are in preview pixels, so this factor maps them onto the 1024-pixel
            // output; for example, a preview 512 wide gives scale 2.
            scale = 1024f / Constants.getInstance().getPreview().getWidth();
            for (int i = 0; i < Slideshow.getInstance().bitmapsToSave.size(); i++) {
                coordX = (int) (Constants.getInstance().getCollageAreas().get(i).getX());
                coordY = (int) (Constants.getInstance().getCollageAreas().get(i).getY());
                photoBitmap = Slideshow.getInstance().bitmapsToSave.get(i);
                photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) (photoBitmap.getWidth() * scale), (int) (photoBitmap.getHeight() * scale), true);

                // xMoving and yMoving are the scaled offset that centres a collage area in the
                // preview; e.g. preview 512, area 256, scale 2 gives 256. dx and dy are the gap
                // from there to the target.
                matrixBmp.reset();
                // Each photo starts centred in the preview and slides to its collage position
                int xMoving = (int) (((Constants.getInstance().getPreview().getWidth()-Constants.getInstance().getCollageAreas().get(i).getWidth())/2.0f*scale));
                int yMoving = (int) (((Constants.getInstance().getPreview().getHeight()-Constants.getInstance().getCollageAreas().get(i).getHeight())/2.0f*scale));
                float targetX = coordX * scale;
                float targetY = coordY * scale;
                int dx = (int) (xMoving - targetX);
                int dy = (int) (yMoving - targetY);
                // 36 frames per photo (0 to 35), i.e. 1.5 seconds at 24 fps.
                for (float j = 0; j < frameRate * 1.5f; j++) {

                    // Clears to white first, then repaints the photos already placed, so nothing
                    // from the last frame of this photo remains.
                    c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
                    c.drawBitmap(tempBmp, 0, 0, null);

                    // The overlay is drawn over the earlier photos but beneath the moving one, and
                    // only if it still exists and is not recycled.
                    if (Slideshow.getInstance().getFrame() != null && !Slideshow.getInstance().getFrame().isRecycled()) {
                        c.drawBitmap(Slideshow.getInstance().getFrame(), null, new RectF(0, 0, c.getWidth(), c.getHeight()), null);
                    }


                    matrixBmp.reset();
                    // Frames 0 to 18 hold the photo at the centre, frames 19 to 34 move it
                    // linearly toward the target, and frame 35 places it exactly. At j = 18 the
                    // formula would give dx + targetX = xMoving, so the motion starts smoothly; at
                    // j = 19 the offset left is dx * 16/17.
                    if (j == frameRate * 1.5f - 1) {
                        matrixBmp.postTranslate(targetX, targetY);
                    } else if (j > frameRate * 0.75f) {

                        matrixBmp.postTranslate(dx - dx / 17.0f * (j - 18.0f) + targetX, dy - dy / 17.0f * (j - 18.0f) + targetY);

                    } else {
                        matrixBmp.postTranslate(xMoving, yMoving);

                    }
                    // Zoom falls linearly from 3x at frame 0 to 1x at frame 35, scaled about the
                    // centre of the photo's collage area.
                    float level = 3f - j / (frameRate * 1.5f - 1) * 2f;
                    matrixBmp.preScale(level, level, (int) (Constants.getInstance().getCollageAreas().get(i).getWidth() * 0.5f * scale), (int) (Constants.getInstance().getCollageAreas().get(i).getHeight() * 0.5f * scale));
                    // Fades in over the first 7.2 frames: j = 0 gives alpha 0, j = 7 about 247,
                    // and from j = 8 it is capped at 255.
                    highlightPaint.setAlpha((int) Math.min(j / (frameRate * 0.3f) * 255, 255));
                    c.drawBitmap(photoBitmap, matrixBmp, highlightPaint);



                    Frame frame = converter2.convert(nextBmp);
                    recorder.record(frame);
                    // Math.min caps the count at the estimate, so the fraction sent never passes
                    // 1.0.
                    updateProgress(Math.min(frameNumber++, numberOfFrames) / numberOfFrames);
                }

                // Records the finished frame 6 more times (0.25 s) so each photo rests in place
                // before the next one starts.
                for (int j = 0; j < frameRate * 0.25f; j++) {
                    Frame frame = converter2.convert(nextBmp);
                    recorder.record(frame);
                    updateProgress(Math.min(frameNumber++, numberOfFrames) / numberOfFrames);
                }

                // Stores the finished frame so later photos and stickers are drawn on top of it.
                tempBmp = nextBmp.copy(nextBmp.getConfig(), true);

            }

            Bitmap stickerBitmap;
            int stickerCoordX;
            int stickerCoordY;
            // The i-th bitmap is positioned from the i-th child of the slideshow canvas, so the
            // list and the children have to be in the same order.
            for (int i = 0; i < Slideshow.getInstance().stickersAndText.size(); i++) {
                stickerBitmap = Slideshow.getInstance().stickersAndText.get(i);
                stickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, (int) (stickerBitmap.getWidth() * scale), (int) (stickerBitmap.getHeight() * scale), true);
                // Child positions are mapped to output pixels with the same scale, reduced by a
                // further factor of 0.98.
                stickerCoordX = (int) (Slideshow.getInstance().canvas.getChildAt(i).getX() * scale * 0.98);
                stickerCoordY = (int) (Slideshow.getInstance().canvas.getChildAt(i).getY() * scale * 0.98);
                matrixBmp = new Matrix();
                // j runs 0 to 14 since 24 * 0.6 = 14.4, giving 15 frames; zoom goes from 3.1x down
                // to about 1.01x at j = 14, with the same fade-in as the photos.
                for (float j = 0; j < frameRate * 0.3 * 2; j++) {

                    c.drawRect(0, 0, nextBmp.getWidth(), nextBmp.getHeight(), paint);
                    c.drawBitmap(tempBmp, 0, 0, null);

                    matrixBmp.reset();
                    matrixBmp.postTranslate(stickerCoordX, stickerCoordY);
                    float level = 3.1f - j / (frameRate * 0.3f * 2 - 1) * 2f;
                    // Zoom is about the centre of the scaled sticker, so it shrinks toward its
                    // final spot instead of its corner.
                    matrixBmp.preScale(level, level, stickerBitmap.getWidth() / 2, stickerBitmap.getHeight() / 2);
                    highlightPaint.setAlpha((int) Math.min(j / (frameRate * 0.3f) * 255, 255));
                    c.drawBitmap(stickerBitmap, matrixBmp, highlightPaint);
                    Frame frame = converter2.convert(nextBmp);
                    recorder.record(frame);
                    updateProgress(Math.min(frameNumber++, numberOfFrames) / numberOfFrames);
                }

                for (int j = 0; j < frameRate * 0.25f; j++) {
                    Frame frame = converter2.convert(nextBmp);
                    recorder.record(frame);
                    updateProgress(Math.min(frameNumber++, numberOfFrames) / numberOfFrames);
                }

                tempBmp = nextBmp.copy(nextBmp.getConfig(), true);

            }

            // Audio is added after all video: recorder timestamps go back to 0 and music frames
            // are written until their time reaches the video's length (JavaCV timestamps are in
            // microseconds).
            if (mainMusicGrabber != null) {
                long videoTimeStamp = recorder.getTimestamp();
                long length = 0;
                recorder.setTimestamp(0);
                long offset = 0;
                while (length < videoTimeStamp) {
                    try {
                        Frame frame = mainMusicGrabber.grabFrame();
                        if (frame == null) {
                            // At the end of the track its length is added to offset and it
                            // restarts, so the music loops. For example, a 12 s track under a 30 s
                            // video plays twice in full and stops 6 s into the third pass.
                            offset = offset + mainMusicGrabber
                                    .getTimestamp();

                            // To start from the
                            // beginning

                            mainMusicGrabber.restart();
                            frame = mainMusicGrabber.grabFrame();
                        }
                        if (frame != null) {
                            recorder.setTimestamp(length);
                            recorder.record(frame);
                            length = mainMusicGrabber
                                    .getTimestamp() + offset;
                        } else {
                            // no frames even from the beginning: the music ends here
                            break;
                        }

                    } catch (Exception e) {
                        // Rethrowing sends grab or record failures to the outer catch, which
                        // releases the grabber and recorder and reports an error.
                        throw e;
                    }
                }
            }


            if (mainMusicGrabber != null)
                mainMusicGrabber.stop();

            // stop() finishes the MP4 file; the done notice and broadcast below must come after it
            // so the path points to a complete video.
            recorder.stop();
            recorder.release();

            Log.i("KRAJ", "Vreme: " + (System.currentTimeMillis() - start));

            updateNotificationCompleted();

            // setPackage limits the intent to this app; the path extra lets listeners open the new
            // video.
            Intent broadcastIntent = new Intent(ACTION_DONE);
            broadcastIntent.putExtra("path", ffmpeg_link.getPath());
            broadcastIntent.setAction(ACTION_DONE);
            broadcastIntent.setPackage(getApplicationContext().getPackageName());

            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        } catch (Exception e) {
            // Cleanup runs before the error notice so the recorder's file handle is closed even
            // when rendering failed.
            e.printStackTrace();
            try {
                if (mainMusicGrabber != null)
                    mainMusicGrabber.release();
                recorder.stop();
                recorder.release();
            } catch (FrameRecorder.Exception | FrameGrabber.Exception e1) {
                e1.printStackTrace();
            }
            updateNotificationError();

            Intent broadcastIntent = new Intent(ACTION_ERROR);
            broadcastIntent.setAction(ACTION_ERROR);
            broadcastIntent.setPackage(getApplicationContext().getPackageName());

            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Keeps only the letters and digits, in order; for example, "My App!" becomes "MyApp", and a
     * name with none gives "".
     */
    public String makeNameForFolderFromAppName(String name) {
        String result = "";
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLetterOrDigit(name.charAt(i))) {
                result = result + name.charAt(i);
            }
        }

        return result;
    }

    /**
     * The broadcast caps progress at 99 so only ACTION_DONE marks the end, while the notification
     * gets the uncapped value; e.g. 0.5 sends 50 to both. The intent is addressed to
     * SoundsDialog's class with ACTION_PROGRESS set.
     */
    private void updateProgress(float percentCompleted) {
        Intent broadcastIntent = new Intent(this, SoundsDialog.class);
        broadcastIntent.setAction(ACTION_PROGRESS);
        Log.i("ACTION_TMP", percentCompleted + "");
        broadcastIntent.putExtra("progress", Math.min((int) (percentCompleted * 100), 99));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        updateNotificationProgress((int) (percentCompleted * 100));

    }

    /**
     * Posts an indeterminate progress notification before starting the background render.
     * Returning true tells the scheduler the job is still running after this method returns.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(UIApplication.getApplicationName(this))
                    .setContentText(getString(R.string.render))
                    .setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(100, 0, true)
                    .setOngoing(true);
            builder.setOnlyAlertOnce(true);

            notificationManager.notify(1250, builder.build());
        } else {
            notification = new NotificationCompat.Builder(this);
            // Older versions fetch the manager again here instead of relying only on onCreate.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


            notification.setContentTitle(UIApplication.getApplicationName(this))
                    .setContentText(getString(R.string.render))
                    .setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(100, 0, true)
                    .setOngoing(true);

            startForeground(RENDER_NOTIFICATION_ID, notification.build());
        }

        // Rendering runs off the main thread; onStartJob must return quickly.
        executor = new MJobExecutor(this, params);
        executor.execute();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        if (executor != null) {
            executor.cancel(true);
        }
        return false;
    }

    /**
     * Runs audio() on AsyncTask's background thread and, back on the main thread, cancels the
     * scheduled job by its id. It calls the outer service's methods directly, so it shares the
     * service's fields.
     */
    private class MJobExecutor extends AsyncTask<Void, Void, String> {

        private WeakReference<JobService> jobServiceReference;
        private JobParameters params;

        MJobExecutor(JobService jobService, JobParameters params) {
            jobServiceReference = new WeakReference<>(jobService);
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Completion and failure are reported inside audio(); the returned string is only
            // passed to onPostExecute.
            audio();


            return "Background task running";
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);

            // Runs on the main thread after audio() returns, whether the render succeeded or
            // failed.
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

            if (jobScheduler != null) {
                // Cancel the scheduled job once rendering has finished
                jobScheduler.cancel(32165445);
            }
        }
    }
}
