package norlenor.com.myapplication.helpers.collage;

// The collage mask shared by the photo chooser and the editor
public class CollageHelper {
    public static int maskWidth;
    public static int maskHeight;
    public static int[] pixels;
    public static boolean[] pixelsChecked;
}
