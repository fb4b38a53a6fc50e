package norlenor.com.myapplication.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.helpers.collage.CollageArea;
import norlenor.com.myapplication.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    @Test
    public void explore() throws Exception {
        List<File> photos = Journey.putPhotos(2);
        EditorActivity editor = Journey.openEditor(0, 0, photos);
        System.out.println("CENTER " + editor.centerContainer.getWidth() + "x" + editor.centerContainer.getHeight());
        for (CollageArea a : Constants.getInstance().getCollageAreas()) {
            System.out.println("AREA " + a.getX() + "," + a.getY() + " " + a.getWidth() + "x" + a.getHeight() + " my " + a.myWidth + "x" + a.myHeight
              + " img " + a.getLastImage().getCenterX() + "," + a.getLastImage().getCenterY() + " s " + a.getLastImage().getScaleX() + " wh " + a.getLastImage().width + "x" + a.getLastImage().height
              + " min " + a.getLastImage().minX + "," + a.getLastImage().minY + " max " + a.getLastImage().maxX + "," + a.getLastImage().maxY);
        }
        System.out.println("DISPLAY " + editor.getResources().getDisplayMetrics());
        StartApp.screenshot(editor, "explore_editor");
    }
}
