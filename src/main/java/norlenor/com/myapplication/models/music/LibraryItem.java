/*
 * Music file record with no extra fields and an empty public constructor.
 */
package norlenor.com.myapplication.models.music;

public class LibraryItem extends MusicFile {

    public LibraryItem(){

    }
}
