/*
 * Application startup that fills static state used across the app: screen size and scale, two
 * asset fonts, and settings, config, color and collage data read from assets. Each loader catches
 * its own exceptions, so one bad file does not stop the others from loading. The watermark bitmap
 * is decoded only after the loaders have run, and only when checkIfYES("hasWatermark") passes. The
 * static helpers then read values from Constants (YES flags and hex colors) or draw the watermark
 * in the bottom-left corner of a 1024-pixel canvas.
 */
package norlenor.com.myapplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import norlenor.com.myapplication.parsers.CollageParser;
import norlenor.com.myapplication.parsers.ColorParser;
import norlenor.com.myapplication.parsers.ConfigParser;
import norlenor.com.myapplication.parsers.SettingsParser;
import norlenor.com.myapplication.utils.Constants;
import norlenor.com.myapplication.utils.Pref;

public class UIApplication extends MultiDexApplication {
    public static String TAG;
    public static double screenInches;
    public static double inches;
    public static Typeface typeface;
    public static Typeface typefaceBold;
    public static float scale;
    public static float HEIGHT;
    public static float WIDTH;
    protected static Bitmap watermark;

    @Override
    public void onCreate() {
        super.onCreate();
        Pref.init(this);
        TAG = getApplicationName(this);
        // Besides returning the diagonal, this call sets inches, scale, WIDTH and HEIGHT as side
        // effects.
        screenInches = getScreenSizeInInches(getApplicationContext());

        // If a font fails to load, the error is swallowed and that typeface stays null.
        try {

            typeface = Typeface.createFromAsset(getAssets(), "fonts/Custom.ttf");
            typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Black.ttf");

        } catch (Exception e) {
        }

        loadSettings();
        loadConfig();
        loadColors();
        loadCollages();
        // A missing key counts as YES, so the watermark is decoded unless the key holds some other
        // value.
        if (UIApplication.checkIfYES("hasWatermark")) {
            watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        }
    }

    protected void loadSettings() {
        SettingsParser settingsParser = new SettingsParser(getApplicationContext());
        try {
            settingsParser.loadSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadConfig() {
        ConfigParser configParser = new ConfigParser(getApplicationContext());
        try {
            configParser.loadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadColors() {
        ColorParser colorParser = new ColorParser(getApplicationContext());
        try {
            colorParser.parse(getApplicationContext(), "colors.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCollages() {
        try {
            InputStream inputStream;
            // Any exception aborts the remaining collage files, since the try wraps the whole
            // loop.
            String[] objects = getAssets().list("collage");
            if (objects != null && objects.length > 0) {
                for (String path : objects) {
                    if (path.endsWith(".xml")) {
                        inputStream = getAssets().open("collage" + "/" + path);
                        final StringBuilder total = new StringBuilder();
                        // readLine strips line endings, so lines are joined with nothing between
                        // them before parsing.
                        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line);
                        }

                        r.close();

                        CollageParser parseIt = new CollageParser(this);
                        parseIt.parseString(total.toString());

                        // One parsed entry is appended per .xml file, in the order the asset
                        // listing returns them.
                        Constants.getInstance().getAllCollages().add(parseIt.getCollages());
                        Log.i("", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("", "");
    }

    /**
     * Returns the diagonal from default-display metrics; for 1080×1920 at 480 dpi that is
     * √(2.25²+4²) ≈ 4.59. The separate diagonal from resource metrics goes into inches and sets
     * scale: density 2.0 becomes 4.0 above 9 inches and 3.0 above 6 inches, and stays 2.0
     * otherwise.
     */
    public static double getScreenSizeInInches(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        double x = Math.pow((double) widthPixels / dm.densityDpi, 2);
        double y = Math.pow((double) heightPixels / dm.densityDpi, 2);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double screenDiagonal = Math.sqrt((metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels));
        inches = screenDiagonal / metrics.densityDpi;
        scale = metrics.density;

        if (inches > 9) {
            scale = scale * 2f;
        } else if (inches > 6) {
            scale = (float) (scale * 1.5);
        }

        Display display = windowManager.getDefaultDisplay();
        // Width and height in pixels, taken from the default display.
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        return Math.sqrt(x + y);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * True when the key is missing or its value is exactly "YES", a case-sensitive match; same
     * logic as checkIfYES.
     */
    public static boolean checkForNative(String key) {
        if (Constants.getInstance().getValue(key) != null) {
            if (Constants.getInstance().getValue(key).equals("YES")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The stored value must be hex without '#', six or eight digits, e.g. "FF0000" gives red; a
     * missing or unparsable value gives white.
     */
    public static int getColor(String key) {
        int color = Color.WHITE;
        try {
            if (Constants.getInstance().getValue(key) != null) {
                color = Color.parseColor("#" + Constants.getInstance().getValue(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected; reading it needs
        // the ACCESS_NETWORK_STATE permission.
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // The label is read through its resource id, so it must be declared as a string resource.
        return context.getString(stringId);
    }

    public static boolean checkIfYES(String key) {
        if (Constants.getInstance().getValue(key) != null) {
            if (Constants.getInstance().getValue(key).equals("YES")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public static int getLayoutByID(Context context, String overlayKey) {
        // getIdentifier returns 0 when no layout has that name.
        return context.getResources().getIdentifier(overlayKey, "layout", context.getPackageName());
    }

    public static void drawWatermark(Canvas canvas) {
        if (watermark != null && !watermark.isRecycled()) {
            float ratio = (float) watermark.getWidth() / watermark.getHeight();
            // The watermark is scaled to 204.8 wide, one fifth of 1024, keeps its aspect ratio and
            // sits on the bottom edge; a 400×200 image (ratio 2) fills the rectangle from (0,
            // 921.6) to (204.8, 1024).
            canvas.drawBitmap(watermark, null, new RectF(0, 1024f - 204.8f / ratio, 204.8f, 1024f), null);
        }
    }
}
