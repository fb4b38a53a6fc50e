/*
 * Wraps one shared MediaPlayer behind an eagerly created singleton, so every caller drives the
 * same player. A caller first stores a MusicFile with setMusicFile, then starts it with playSong
 * (looping, from the start) or playFromCurrentMillisecond (from a given offset). Both reset the
 * player and load the file's path, or the originalPath of a CroppedMusic that has no path, then
 * report success or failure to the registered IPlayPauseListener. Pausing keeps the player's
 * state, while resuming reloads the file through playSong and seeks back to the saved position.
 */
package norlenor.com.myapplication.helpers;

import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import norlenor.com.myapplication.models.music.CroppedMusic;
import norlenor.com.myapplication.models.music.MusicFile;
import norlenor.com.myapplication.utils.Utilities;

public class MusicController
{
    /**
     * Built when the class loads, so the private constructor runs once and all callers share the
     * same player.
     */
    private static MusicController ourInstance = new MusicController();
    private MediaPlayer mp;
    private Utilities utils;
    private MusicFile mMusicFile;
    public static boolean isPause;
    private int currentSongIndex = 0;
    private Handler mHandler = new Handler();
    IPlayPauseListener playPauseListener;

    public static MusicController getInstance() {
        return ourInstance;
    }

    public MusicFile getMusicFile() {
        return mMusicFile;
    }

    public void setMusicFile(MusicFile mMusicFile) {
        this.mMusicFile = mMusicFile;
    }

    public void setCurrentSongIndex(int currentSongIndex) {
        this.currentSongIndex = currentSongIndex;
    }

    /**
     * MediaPlayer holds a single completion listener, so a later call replaces the earlier one.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mp.setOnCompletionListener(listener);
    }

    private MusicController()
    {
        mp= new MediaPlayer();
        isPause=true;
    }

    public void playFromCurrentMillisecond(long currentPosition)
    {
        try
        {
            // Reset returns the player to its idle state, so setDataSource may be called even when
            // a track is already loaded or playing.
            mp.reset();
            // A null file fails both checks, since instanceof is false for null, and the method
            // returns without starting anything or notifying the listener.
            if(mMusicFile!=null && mMusicFile.path!=null)
                mp.setDataSource(mMusicFile.path);
            else if(mMusicFile instanceof CroppedMusic && ((CroppedMusic) mMusicFile).originalPath!=null)
                mp.setDataSource(((CroppedMusic) mMusicFile).originalPath);
            else
                return;

            mp.prepare();
            mp.start();

            // Seeking comes after start, so playback begins at the start of the track and then
            // jumps to the requested offset.
            mp.seekTo((int)currentPosition);

            if(playPauseListener!=null)
                playPauseListener.onMusicPlayed();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // Every load, state or IO failure is reported as noMusicFound, so the listener cannot
            // tell a missing file from a bad player state.
            e.printStackTrace();
            if(playPauseListener!=null)
                playPauseListener.noMusicFound();
        }
    }

    public void playSong()
    {
        if(mMusicFile==null)
            return;
        try {
            mp.reset();
            if(mMusicFile.path!=null)
                mp.setDataSource(mMusicFile.path);
            else if(mMusicFile instanceof CroppedMusic && ((CroppedMusic) mMusicFile).originalPath!=null)
                mp.setDataSource(((CroppedMusic) mMusicFile).originalPath);
            else
                return;

            // With looping on, the track restarts at its end instead of completing, so the
            // completion listener is not reached.
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            if(playPauseListener!=null)
                playPauseListener.onMusicPlayed();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            if(playPauseListener!=null)
                playPauseListener.noMusicFound();
        }
    }

    public void setPlayPauseListener(IPlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    public interface IPlayPauseListener
    {
        void updateTimeTask(String currentDurationStr, String totalDurationStr, int progress);
        void onMusicPlayed();
        void onMusicPaused();
        void noMusicFound();
    }

    /**
     * Pauses only a track that is playing and notifies the listener; returns false when nothing
     * was playing.
     */
    public boolean pauseMusic()
    {
        if(mp.isPlaying())
            if (mp!= null) {
                mp.pause();
                if(playPauseListener!=null)
                    playPauseListener.onMusicPaused();
                return true;
            }
        return  false;
    }
    public boolean resumeMusic()
    {
        if (mp!= null) {
            // the song is loaded again and goes on from where it was paused
            int position = mp.getCurrentPosition();
            playSong();
            mp.seekTo(position);
            return true;
        }
        return false;
    }
    /**
     * A playing track is paused with the same notification as pauseMusic; otherwise resumeMusic
     * reloads the track and seeks back.
     */
    public boolean playOrPauseCurrentMusic()
    {
        if(mp.isPlaying())
        {
            if (mp!= null) {
                mp.pause();
                if(playPauseListener!=null)
                    playPauseListener.onMusicPaused();

                return false;
            }
        }
        else
        {
            resumeMusic();
            return false;
        }
        return false;
    }

    /**
     * Formats a duration by treating it as milliseconds after the epoch in UTC, so no local offset
     * is added. Below one hour it shows minutes and seconds, e.g. 125,000 ms gives "02:05". From
     * one hour on it shows hours and minutes and drops the seconds, e.g. 3,725,000 ms gives
     * "01:02". HH is the hour of the day, so 90,000,000 ms (25 h) shows "01:00".
     */
    public static String convertMini(long milli) {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df;
        if(milli>=1000*60*60)
            df = new SimpleDateFormat("HH:mm");
        else
            df = new SimpleDateFormat("mm:ss");

        df.setTimeZone(tz);
        String time = df.format(new Date(milli));

        return time;
    }
}
