package norlenor.com.myapplication.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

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

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.activities.EditorActivity;
import norlenor.com.myapplication.activities.SoundsDialog;
import norlenor.com.myapplication.activities.VideoFinishActivity;
import norlenor.com.myapplication.dialogs.ShareDialog;

import static norlenor.com.myapplication.Journey.colour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        try (FFmpegFrameGrabber video = new FFmpegFrameGrabber(finish.getIntent().getStringExtra("path"))) {
            video.start();
            assertTrue(video.hasAudio());
            Bitmap last = null;
            for (Frame frame = video.grabImage(); frame != null; frame = video.grabImage()) {
                assertEquals(1024, frame.imageWidth);
                assertEquals(1024, frame.imageHeight);
                last = new AndroidFrameConverter().convert(frame);
            }
            StartApp.save(last, "video_last_frame");
            assertClose(colour(photos.get(0)), last.getPixel(256, 512));
            assertClose(colour(photos.get(1)), last.getPixel(768, 512));
        }
    }

    @Test
    public void withNoMusicTheVideoHasNoSound() throws Exception {
        VideoFinishActivity finish = render(Journey.putPhotos(2), NO_MUSIC);
        try (FFmpegFrameGrabber video = new FFmpegFrameGrabber(finish.getIntent().getStringExtra("path"))) {
            video.start();
            assertNotNull(video.grabImage());
            assertFalse(video.hasAudio());
        }
    }

    // From the editor with these two photos: the song chosen with the editor's song button, done, "video"; the render job run
    // as JobScheduler would; the video finish screen it opens
    private static VideoFinishActivity render(List<File> photos, int musicRow) throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, photos);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the app's background work, in step
        chooseMusic(editor, musicRow);

        editor.findViewById(R.id.done).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.video).performClick();
        idleMainLooper();
        assertTrue(share.isVideoChoose);
        JobScheduler jobs = editor.getSystemService(JobScheduler.class);
        JobInfo job = shadowOf(jobs).getPendingJob(32165445);
        assertEquals(RenderService.class.getName(), job.getService().getClassName());
        assertEquals("the progress shows", View.VISIBLE, editor.findViewById(R.id.renderHelper).getVisibility());

        Robolectric.setupService(RenderService.class).onStartJob(null);
        idleMainLooper();
        assertNull("the job is done", shadowOf(jobs).getPendingJob(32165445));
        assertEquals(View.GONE, editor.findViewById(R.id.renderHelper).getVisibility());
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoFinishActivity.class.getName(), started.getComponent().getClassName());
        File video = new File(started.getStringExtra("path"));
        String folder = editor.getString(R.string.app_name).replaceAll("[^\\p{L}\\p{N}]", ""); // its letters and digits
        assertEquals(new File(Environment.getExternalStorageDirectory(), folder), video.getParentFile());
        assertTrue(video.getName().matches("video\\d+\\.mp4"));

        VideoFinishActivity finish = Robolectric.buildActivity(VideoFinishActivity.class, started).setup().get();
        idleMainLooper(1, TimeUnit.SECONDS);
        return finish;
    }

    // The editor's song button: the music dialog, that row tapped (a bundled song is copied out of the assets), done
    private static void chooseMusic(EditorActivity editor, int row) {
        SoundsDialog sounds = Journey.openSounds(editor.findViewById(R.id.songBtn));
        ((RecyclerView) sounds.findViewById(R.id.list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        idleMainLooper();
        sounds.findViewById(R.id.done_btn).performClick();
        idleMainLooper();
    }

    // The same colour within the video codec's loss
    private static void assertClose(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("#%06X is not #%06X", actual & 0xFFFFFF, expected & 0xFFFFFF),
                    Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 16);
        }
    }
}
