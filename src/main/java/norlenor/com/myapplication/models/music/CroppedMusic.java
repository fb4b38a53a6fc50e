/*
 * Music file record that adds one string field, originalPath, to the shared fields.
 */
package norlenor.com.myapplication.models.music;

public class CroppedMusic extends MusicFile {
    public String originalPath;
}
