/*
 * Tests the music step between choosing photos and editing. They cover the sounds dialog's list,
 * copying a bundled song to a file for the render, picking a song from device storage through
 * MusicPickerActivity, choosing no music, and pausing and resuming playback. Journey helpers open
 * the chooser and the dialog, and each choice is read back from
 * Constants.getInstance().currentMusic and the MusicController singleton. Song copies run through
 * AsyncTask, so the @Before override runs them inline and @After puts the default executor back.
 */
package norlenor.com.myapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.adapters.MusicAdapter;
import norlenor.com.myapplication.helpers.MusicController;
import norlenor.com.myapplication.models.music.MusicFile;
import norlenor.com.myapplication.utils.Constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SoundsDialogTest {

    /**
     * With the inline executor a song copy finishes inside the click that starts it; work the copy
     * posts back to the main looper still needs idleMainLooper.
     */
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
        // Index 0 adds from the device, 1 is no music and 2 to 4 are the bundled songs, so row 3
        // below is the second song.
        assertEquals("add from device, no music, the three songs", 5, list.getAdapter().getItemCount());

        // row() finds only rows the RecyclerView has laid out.
        View song2 = row(list, 3);
        assertEquals("Background music 2", ((TextView) song2.findViewById(R.id.displayTxt)).getText().toString());
        song2.performClick();
        // Idling runs the copy's report on the main looper, which sets currentMusic.
        idleMainLooper();
        Journey.screenshot(sounds, "sounds_dialog");

        // The copy is compared byte for byte with the asset, so the render gets exactly the chosen
        // song.
        File copy = new File(Constants.getInstance().currentMusic.path);
        assertTrue(copy.exists());
        assertArrayEquals(asset("songs/song_2.mp3"), Files.readAllBytes(copy.toPath()));

        // Done closes the dialog, and the chooser starts the editor with the picked photo paths,
        // in pick order, in the "result" extra.
        sounds.findViewById(R.id.done_btn).performClick();
        idleMainLooper();
        assertFalse(sounds.isShowing());
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new ArrayList<>(List.of(photos.get(0).getPath(), photos.get(1).getPath())), editor.getStringArrayListExtra("result"));
    }

    @Test
    public void aSongPickedOnTheDeviceBecomesTheMusicAndNoMusicLeavesNone() throws Exception {
        // One MP3 copied from the assets and one text file go into a Music folder on external
        // storage, so the picker can show that it keeps only audio.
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

        // Row 0 makes the chooser start the picker for a result with request code 27; the test
        // then builds that picker itself from the request intent.
        row(list, 0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(27, request.requestCode);
        MusicPickerActivity picker = Robolectric.buildActivity(MusicPickerActivity.class, request.intent).setup().get();
        // The song list has no id to look up, so it is reached by position: the second child of
        // the first child of the content view.
        ListView songs = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("only the audio file", 1, songs.getAdapter().getCount());
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result intent is handed back to the chooser as onActivityResult would
        // receive it.
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The path is the picked file's own absolute path, not a copy of it.
        assertEquals(song.getAbsolutePath(), Constants.getInstance().currentMusic.path);

        row(list, 1).performClick();
        idleMainLooper();
        String path = Constants.getInstance().currentMusic.path;
        // Either form of "none" passes: no path at all, or a path whose file is gone.
        assertTrue("no music for the render: " + path, path == null || !new File(path).exists());
    }

    @Test
    public void theEditorsSongListShowsItsFirstRowAndKeepsNoMusicChosenWhileASongIsCopied() throws Exception {
        EditorActivity editor = Journey.openEditor(0, 0, Journey.putPhotos(2));
        Constants.getInstance().putValue("rowsToNextNative", "6.5"); // as the settings screen stores a decimal typed there
        boolean[] asked = {false};
        // Only requestMusicFromDevice is recorded, in a one-element array because the anonymous
        // class can change an array element but not a local variable.
        MusicAdapter adapter = new MusicAdapter(editor, new MusicAdapter.ListViewClickListener() {
            @Override
            public void listViewClickListener(View sharedView, int position) {
            }

            @Override
            public void requestMusicFromDevice() {
                asked[0] = true;
            }
        });
        // bound builds row 0 outside any RecyclerView.
        View device = bound(adapter, 0);
        assertEquals(editor.getString(R.string.music_from_device), ((TextView) device.findViewById(R.id.musicName)).getText().toString());
        Journey.tap(device);
        assertTrue(asked[0]);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Both clicks happen before any idling: the inline copy of song_1 has already finished,
        // but its report is still queued when no music is chosen.
        bound(adapter, 2).performClick(); // song_1: its copy reports back through the main looper
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        bound(adapter, 1).performClick(); // no music, before that report
        // The queued report runs only now, and the later choice of no music must win in both
        // Constants and the controller.
        idleMainLooper();
        assertNull(Constants.getInstance().currentMusic);
        assertNull(MusicController.getInstance().getMusicFile());
    }

    @Test
    public void aPausedSongGoesOnFromWhereItWasPaused() throws Exception {
        MusicFile song = new MusicFile();
        song.path = "/sdcard/Music/holiday.mp3";
        // ShadowMediaPlayer plays only data sources registered with media info; this one lasts 60
        // 000 ms with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MusicController controller = MusicController.getInstance();
        controller.setMusicFile(song);
        controller.playSong();
        // The shadow player's position follows the system clock, so 5 seconds on the clock puts
        // the pause at 5000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertTrue(controller.pauseMusic());

        // A toggle from paused must resume at the paused position, not restart from zero.
        controller.playOrPauseCurrentMusic();
        idleMainLooper();
        // The player is read from the private field mp by reflection, so renaming that field
        // breaks this test.
        Field mp = MusicController.class.getDeclaredField("mp");
        mp.setAccessible(true);
        MediaPlayer player = (MediaPlayer) mp.get(controller);
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentPosition());
    }

    // A row of the list, made and bound as the list would
    private static View bound(MusicAdapter adapter, int position) {
        // onCreateViewHolder needs a parent to inflate against; a fresh FrameLayout on the
        // application context is used, with the view type the adapter reports, as RecyclerView
        // would ask.
        MusicAdapter.UniversalHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line then throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] asset(String name) throws Exception {
        // Reads the whole asset so tests can compare exact bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }
}
