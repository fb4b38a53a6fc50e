/*
 * Music file record subclass that adds no fields or behaviour of its own.
 */
package norlenor.com.myapplication.models.music;

public class RecordItem extends MusicFile {

}
