/*
 * Plain data holder for a track's duration, name, artist, path, description and a checked flag.
 */
package norlenor.com.myapplication.models.music;

public class MusicFile {
    public long duration;
    public String name;
    public String artist;
    public String path;
    public String desc;

    public boolean checked = false;

}
