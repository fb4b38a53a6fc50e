package norlenor.com.myapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.utils.Constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SoundsDialogTest {

    @Before
    public void copySongsOnTheCallingThread() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restoreTheExecutors() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void aBundledSongIsCopiedForTheRenderAndTheEditorGetsThePhotos() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        ChoosePhotoActivity chooser = Journey.openChooser(0, 0);
        Journey.pickPhotos(chooser, photos);
        SoundsDialog sounds = Journey.openSounds(chooser.findViewById(R.id.done));
        RecyclerView list = sounds.findViewById(R.id.list);
        assertEquals("add from device, no music, the three songs", 5, list.getAdapter().getItemCount());

        View song2 = row(list, 3);
        assertEquals("Background music 2", ((TextView) song2.findViewById(R.id.displayTxt)).getText().toString());
        song2.performClick();
        idleMainLooper();
        Journey.screenshot(sounds, "sounds_dialog");

        File copy = new File(Constants.getInstance().currentMusic.path);
        assertTrue(copy.exists());
        assertArrayEquals(asset("songs/song_2.mp3"), Files.readAllBytes(copy.toPath()));

        sounds.findViewById(R.id.done_btn).performClick();
        idleMainLooper();
        assertFalse(sounds.isShowing());
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new ArrayList<>(List.of(photos.get(0).getPath(), photos.get(1).getPath())), editor.getStringArrayListExtra("result"));
    }

    @Test
    public void aSongPickedOnTheDeviceBecomesTheMusicAndNoMusicLeavesNone() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        File song = new File(music, "holiday.mp3");
        music.mkdirs();
        Files.write(song.toPath(), asset("songs/song_1.mp3"));
        Files.write(new File(music, "notes.txt").toPath(), new byte[]{1});
        List<File> photos = Journey.putPhotos(2);
        ChoosePhotoActivity chooser = Journey.openChooser(0, 0);
        Journey.pickPhotos(chooser, photos);
        SoundsDialog sounds = Journey.openSounds(chooser.findViewById(R.id.done));
        RecyclerView list = sounds.findViewById(R.id.list);

        row(list, 0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(27, request.requestCode);
        MusicPickerActivity picker = Robolectric.buildActivity(MusicPickerActivity.class, request.intent).setup().get();
        ListView songs = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("only the audio file", 1, songs.getAdapter().getCount());
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(song.getAbsolutePath(), Constants.getInstance().currentMusic.path);

        row(list, 1).performClick();
        idleMainLooper();
        String path = Constants.getInstance().currentMusic.path;
        assertTrue("no music for the render: " + path, path == null || !new File(path).exists());
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }
}
