/*
 * Holds app-wide state: one lazily created instance plus two static fields. The instance carries
 * string settings, named string lists and a free-form config map, the chosen music, the collage
 * groups with the current collage and aspect, a preview layout, a temporary bitmap and text style
 * values. Getters return the live objects, so changes through them are seen by every other caller
 * of getInstance.
 */
package norlenor.com.myapplication.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import norlenor.com.myapplication.helpers.collage.CollageArea;
import norlenor.com.myapplication.models.Aspect;
import norlenor.com.myapplication.models.Collage;
import norlenor.com.myapplication.models.music.CroppedMusic;
import norlenor.com.myapplication.models.music.MusicFile;

public class Constants {
    private static Constants instance;

    public static String selectedPath;
    /**
     * Static, so it is shared apart from the instance; starts as white.
     */
    public static int CURRENT_BACKGROUND = Color.WHITE;

    public HashMap<String, String> settings = new HashMap<>();
    public HashMap<String, Object> config = new HashMap<>();
    private HashMap<String, ArrayList<String>> listSettings = new HashMap<>();
    public ArrayList<String> colors = new ArrayList<>();

    public MusicFile currentMusic;
    /**
     * Starts at -1, which is no list index.
     */
    public int currentMusicPosition = -1;
    public ArrayList<CroppedMusic> croppedMusics = new ArrayList<>();

    private ArrayList<ArrayList<Collage>> allCollages = new ArrayList<>();
    private Collage currentCollage;
    /**
     * The 1_1 aspect until setAspectByName replaces it.
     */
    private Aspect currentAspect = new Aspect("1_1");
    private ArrayList<CollageArea> collageAreas = new ArrayList<>();
    private RelativeLayout preview;
    private Bitmap tmpBitmap;

    private String currentText = "";
    private int currentStyleColor = Color.WHITE;
    private int textAlpha = 255;

    /**
     * Created on the first call and reused afterwards.
     */
    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    /**
     * null for a key that was never put.
     */
    public String getValue(String key) {
        return settings.get(key);
    }

    public ArrayList<String> getListValue(String key) {
        return listSettings.get(key);
    }

    public void putValue(String key, String value) {
        settings.put(key, value);
    }

    public void putArrayValue(String key, ArrayList<String> list) {
        listSettings.put(key, list);
    }

    public void putConfig(String key, Object value) {
        config.put(key, value);
    }

    /**
     * Any stored object is turned into text by toString, e.g. Integer 3 gives "3"; a missing key
     * gives null.
     */
    public String getConfigString(String key) {
        Object value = config.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * The live list, so callers add and remove collage groups in place.
     */
    public ArrayList<ArrayList<Collage>> getAllCollages() {
        return allCollages;
    }

    public Collage getCurrentCollage() {
        return currentCollage;
    }

    public void setCurrentCollage(Collage currentCollage) {
        this.currentCollage = currentCollage;
    }

    public Aspect getCurrentAspect() {
        return currentAspect;
    }

    /**
     * Removes every "aspect_" in the name, so "aspect_4_3" becomes Aspect "4_3"; a null name
     * throws.
     */
    public void setAspectByName(String name) {
        currentAspect = new Aspect(name.replace("aspect_", ""));
    }

    public ArrayList<CollageArea> getCollageAreas() {
        return collageAreas;
    }

    public RelativeLayout getPreview() {
        return preview;
    }

    public void setPreview(RelativeLayout preview) {
        this.preview = preview;
    }

    public Bitmap getTmpBitmap() {
        return tmpBitmap;
    }

    public void setTmpBitmap(Bitmap tmpBitmap) {
        this.tmpBitmap = tmpBitmap;
    }

    public Bitmap loadBitmapFromView(View view) {
        // Math.max keeps createBitmap from throwing on a view not yet laid out, whose size is 0;
        // such a view gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // Draws the view and its children as they are now into the bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public String getCurrentText() {
        return currentText;
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
    }

    public int getCurrentStyleColor() {
        return currentStyleColor;
    }

    public void setCurrentStyleColor(int currentStyleColor) {
        this.currentStyleColor = currentStyleColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }
}
