/*
 * Music file record that adds an asset name string and an integer index.
 */
package norlenor.com.myapplication.models.music;

public class MusicFromAssets extends MusicFile {
    public String nameInAsset;
    public int index;
}
