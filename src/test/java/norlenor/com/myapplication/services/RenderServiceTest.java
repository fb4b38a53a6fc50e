/*
 * Renders real videos from the photo editor under Robolectric and checks the output file with
 * JavaCV's FFmpeg grabber. A render is set up in a fixed order: chooseMusic or chooseSong picks
 * the audio through SoundsDialog, startVideo presses done and then video in ShareDialog so that
 * job 32165445 for RenderService is scheduled, and runJob starts that service by hand and waits
 * until the scheduler drops the job. AsyncTask work runs in step while the dialogs are clicked,
 * but gets its own thread during the render, so waitFor keeps the main looper turning while it
 * polls. RenderServiceOld, the pre-Android 8.0 path, is run through onHandleWork on a plain
 * thread.
 */
package norlenor.com.myapplication.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.activities.EditorActivity;
import norlenor.com.myapplication.activities.SoundsDialog;
import norlenor.com.myapplication.activities.VideoFinishActivity;
import norlenor.com.myapplication.dialogs.ShareDialog;
import norlenor.com.myapplication.models.Slideshow;

import static norlenor.com.myapplication.Journey.colour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RenderServiceTest {
    private static final int SONG_1 = 2, NO_MUSIC = 1; // rows of the music list, after "add music"

    @Test
    public void theSlideshowWithABundledSongEndsInTheVideoFinishScreenAsA1024Mp4WithSound() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        VideoFinishActivity finish = render(photos, SONG_1);
        StartApp.screenshot(finish, "video_finish");
        // start() opens the file and reads its streams, which must happen before hasAudio or
        // grabImage give anything.
        try (FFmpegFrameGrabber video = new FFmpegFrameGrabber(finish.getIntent().getStringExtra("path"))) {
            video.start();
            assertTrue(video.hasAudio());
            Bitmap last = null;
            // grabImage() skips audio and returns null at the end of the stream, so every video
            // frame is checked to be 1024 by 1024 and only the last one is kept as a Bitmap.
            for (Frame frame = video.grabImage(); frame != null; frame = video.grabImage()) {
                assertEquals(1024, frame.imageWidth);
                assertEquals(1024, frame.imageHeight);
                last = new AndroidFrameConverter().convert(frame);
            }
            StartApp.save(last, "video_last_frame");
            // The pixels at the centres of the left and right halves of the last frame, x 256 and
            // 768 at y 512, must hold the colours Journey.colour gives for the first and the
            // second photo.
            assertClose(colour(photos.get(0)), last.getPixel(256, 512));
            assertClose(colour(photos.get(1)), last.getPixel(768, 512));
        }
    }

    @Test
    public void withNoMusicTheVideoHasNoSound() throws Exception {
        VideoFinishActivity finish = render(Journey.putPhotos(2), NO_MUSIC);
        try (FFmpegFrameGrabber video = new FFmpegFrameGrabber(finish.getIntent().getStringExtra("path"))) {
            video.start();
            // A frame must decode, so the file is a real video and the missing audio is not just
            // an unreadable file.
            assertNotNull(video.grabImage());
            assertFalse(video.hasAudio());
        }
    }

    // No screen sets it: the slideshow's time per photo, as given, 3 s when none is given
    @Test
    public void theSlideshowKeepsTheImageDurationItIsGiven() {
        Slideshow.getInstance().setImageDuration(5000);
        assertEquals(5000, Slideshow.getInstance().getImageDuration());
        Slideshow.getInstance().setImageDuration(0);
        assertEquals(3000, Slideshow.getInstance().getImageDuration());
    }

    // Songs from the device: a recording with no sound in it still makes the video (both render services); an empty file
    // ends the render as failed, and the editor is free again
    @Test
    public void aSongWithNoSoundStillMakesTheVideoAndAnEmptyOneEndsTheRender() throws Exception {
        // mkdirs() is needed because the folder need not exist in a fresh test storage.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File silent = new File(music, "silence.wav"), empty = new File(music, "empty.mp3");
        ByteBuffer wav = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN); // PCM, mono, 44.1 kHz, 16 bits, no samples
        // The header's numbers follow from the format: the RIFF size 36 is the 44-byte file less
        // its 8-byte RIFF header, the byte rate 88200 is 44100 samples times 2 bytes, the block
        // align 2 is one channel of 16 bits, and the data size 0 leaves no sound at all.
        wav.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(0);
        Files.write(silent.toPath(), wav.array());
        // A zero-byte .mp3 has no header at all, unlike the silent file, which is a valid but
        // empty recording.
        Files.write(empty.toPath(), new byte[0]);
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));

        chooseSong(editor, silent);
        startVideo(editor);
        runJob(editor);
        // Taking the started Intent also clears it from the shadow's queue, so the later null
        // check sees only what the empty-song render starts.
        assertEquals(VideoFinishActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        RenderServiceOld old = Robolectric.setupService(RenderServiceOld.class);
        // onHandleWork blocks until its render ends, so it runs on its own thread while waitFor
        // keeps the main looper moving; no new song is chosen first.
        Thread work = new Thread(() -> old.onHandleWork(new Intent()));
        work.start();
        waitFor(() -> !work.isAlive());
        // waitFor gives up silently after two minutes, so this assertion is what fails a render
        // that never ends.
        assertFalse("the render before Android 8.0 ends too", work.isAlive());
        String channel = shadowOf(old).getLastForegroundNotification().getChannelId();
        // On Android 8.0 and later a notification needs a channel that exists, so the id must be
        // set and also be registered with the NotificationManager.
        assertTrue("its notification has a channel", channel != null && old.getSystemService(NotificationManager.class).getNotificationChannel(channel) != null);

        chooseSong(editor, empty);
        startVideo(editor);
        runJob(editor);
        // Null means the failed render opened no video finish screen, and the hidden renderHelper
        // shows the editor has left its progress state.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(View.GONE, editor.findViewById(R.id.renderHelper).getVisibility());
        editor.onBackPressed();
        assertTrue("back leaves the editor, asking nothing", editor.isFinishing());
    }

    // The render service before Android 8.0, stopped with back and "go back" in the editor: no video is announced
    @Test
    public void backDuringTheRenderStopsIt() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        startVideo(editor);
        RenderServiceOld old = Robolectric.setupService(RenderServiceOld.class);
        Thread work = new Thread(() -> old.onHandleWork(new Intent()));
        work.start();
        ProgressBar progress = editor.findViewById(R.id.renderProgress);
        // Back must come while the render is underway, so the test waits until the progress bar
        // has moved past 0.
        waitFor(() -> progress.getProgress() > 0);
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !work.isAlive());
        // The render was stopped, so the last notification under id 26051994 must not carry the
        // video-ready text.
        Notification last = shadowOf(editor.getSystemService(NotificationManager.class)).getNotification(26051994);
        assertNotEquals(editor.getString(R.string.video_ready), last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // From the editor with these two photos: the song chosen with the editor's song button, done, "video"; the render job run
    // as JobScheduler would; the video finish screen it opens
    private static VideoFinishActivity render(List<File> photos, int musicRow) throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, photos);
        chooseMusic(editor, musicRow);
        startVideo(editor);
        runJob(editor);
        // A hidden renderHelper means the editor has left its progress state once the job is done.
        assertEquals(View.GONE, editor.findViewById(R.id.renderHelper).getVisibility());
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoFinishActivity.class.getName(), started.getComponent().getClassName());
        File video = new File(started.getStringExtra("path"));
        // \p{L} and \p{N} are Unicode letters and digits, so an app name such as "My App!" would
        // give the folder MyApp.
        String folder = editor.getString(R.string.app_name).replaceAll("[^\\p{L}\\p{N}]", ""); // its letters and digits
        assertEquals(new File(Environment.getExternalStorageDirectory(), folder), video.getParentFile());
        // The name is video followed by one or more digits, such as video42.mp4.
        assertTrue(video.getName().matches("video\\d+\\.mp4"));
        // Two seconds on, a second ACTION_DONE with the same path is broadcast locally, and the
        // check after it expects nothing to start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        LocalBroadcastManager.getInstance(editor).sendBroadcast(new Intent(RenderService.ACTION_DONE).putExtra("path", video.getPath()));
        idleMainLooper();
        assertNull("the editor no longer listens to the render that ended", shadowOf(editor).getNextStartedActivity());

        // The finish screen is built from the very Intent the editor started, and one second of
        // main-looper time lets its delayed work run before the caller inspects it.
        VideoFinishActivity finish = Robolectric.buildActivity(VideoFinishActivity.class, started).setup().get();
        idleMainLooper(1, TimeUnit.SECONDS);
        return finish;
    }

    // The editor's done, then "video" in the share dialog: the render job scheduled, its progress shown
    private static void startVideo(EditorActivity editor) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the app's background work, in step
        editor.findViewById(R.id.done).performClick();
        // The latest dialog must be the ShareDialog the done click opened, or the cast fails.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.video).performClick();
        idleMainLooper();
        assertTrue(share.isVideoChoose);
        // The pending job under this id must name RenderService as the service that runs it.
        JobInfo job = shadowOf(editor.getSystemService(JobScheduler.class)).getPendingJob(32165445);
        assertEquals(RenderService.class.getName(), job.getService().getClassName());
        assertEquals("the progress shows", View.VISIBLE, editor.findViewById(R.id.renderHelper).getVisibility());
    }

    // The scheduled job started as JobScheduler would, its work on its own thread as on a device, until it is done
    private static void runJob(EditorActivity editor) throws Exception {
        JobScheduler jobs = editor.getSystemService(JobScheduler.class);
        // From here each AsyncTask gets a new thread, so the render runs off the main thread as on
        // a device and the main looper stays free for waitFor.
        ShadowPausedAsyncTask.overrideExecutor(work -> new Thread(work).start());
        // Robolectric's JobScheduler only records jobs, so the service is created and started by
        // hand, with null JobParameters.
        Robolectric.setupService(RenderService.class).onStartJob(null);
        // The job counts as done once the scheduler no longer lists it as pending.
        waitFor(() -> shadowOf(jobs).getPendingJob(32165445) == null);
        assertNull("the job is done", shadowOf(jobs).getPendingJob(32165445));
    }

    // Lets the main thread run until done, for two minutes at most
    private static void waitFor(BooleanSupplier done) throws Exception {
        // 1200 rounds of 100 ms make the two-minute limit; the condition is checked before each
        // sleep, so one already met returns at once, and one never met returns after the limit
        // without failing.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Runs the main-thread work that background threads posted during the sleep, which
            // would otherwise never run.
            idleMainLooper();
        }
    }

    // A song on the device: the music dialog's first row opens the picker, which returns this file
    private static void chooseSong(EditorActivity editor, File song) {
        SoundsDialog sounds = Journey.openSounds(editor.findViewById(R.id.songBtn));
        ((RecyclerView) sounds.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped row started the picker, and taking its Intent lets receiveResult answer that
        // exact request with the file's Uri.
        Intent picker = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        sounds.findViewById(R.id.done_btn).performClick();
        idleMainLooper();
    }

    // The editor's song button: the music dialog, that row tapped (a bundled song is copied out of the assets), done
    private static void chooseMusic(EditorActivity editor, int row) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the song's copy, in step
        SoundsDialog sounds = Journey.openSounds(editor.findViewById(R.id.songBtn));
        ((RecyclerView) sounds.findViewById(R.id.list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // With the executor in step, the copy ends during the tap, but its result is posted to the
        // main looper, so idling delivers it before done is pressed.
        idleMainLooper();
        sounds.findViewById(R.id.done_btn).performClick();
        idleMainLooper();
    }

    // The same colour within the video codec's loss
    private static void assertClose(int expected, int actual) {
        // Shifts 0, 8 and 16 take blue, green and red in turn, alpha is not compared, and each
        // channel may differ by at most 16 of 255; for expected 0x2040F0 and actual 0x2A38FF the
        // gaps are 10, 8 and 15, which passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("#%06X is not #%06X", actual & 0xFFFFFF, expected & 0xFFFFFF),
                    Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 16);
        }
    }
}
