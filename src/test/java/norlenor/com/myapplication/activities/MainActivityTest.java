/*
 * Robolectric tests of MainActivity and what starts with it: the collage grid filled from
 * Constants, the loading panel and consent dialog of LoadingManager and LoadingManagerNEW, and
 * AdsController. They also cover the storage request made before the photo chooser opens and
 * CollageParser's drawing of shapes. Most tests start the app with StartApp.launch or
 * StartApp.open, then drive views by clicks and Journey.drag. State reached through getInstance
 * carries from call to call within a test, so the ads test calls AdsController.restart before it
 * starts. Timed start-up work is run by idling the main looper for set durations.
 */
package norlenor.com.myapplication.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ads.AdsController;
import ads.models.Action;
import ads.models.Ad;
import norlenor.com.myapplication.Journey;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.StartApp;
import norlenor.com.myapplication.helpers.LoadingManager;
import norlenor.com.myapplication.helpers.LoadingManagerNEW;
import norlenor.com.myapplication.models.Collage;
import norlenor.com.myapplication.models.CustomSize;
import norlenor.com.myapplication.parsers.CollageParser;
import norlenor.com.myapplication.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheCollageGridAndSwitchesItByPhotoCount() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        RecyclerView counts = activity.findViewById(R.id.imageCountList);
        RecyclerView grid = activity.findViewById(R.id.collageList);
        ArrayList<ArrayList<Collage>> all = Constants.getInstance().getAllCollages();

        // The count list has one item for each list of collages in Constants.
        assertEquals(counts.getAdapter().getItemCount(), all.size());
        assertEquals(all.get(0).size(), grid.getAdapter().getItemCount());
        // The aspect list is expected to have 3 items.
        assertEquals("the aspects from the drawables", 3, ((RecyclerView) activity.findViewById(R.id.aspectList)).getAdapter().getItemCount());

        // Clicking the third count switches the grid to the third list of collages.
        counts.getChildAt(2).performClick();
        idleMainLooper();
        assertEquals(all.get(2).size(), grid.getAdapter().getItemCount());
        // The first collage of that list has 4 shapes.
        assertEquals(4, all.get(2).get(0).shapes.size());
    }

    @Test
    public void theLoadingPanelCoversTheScreenAndCatchesTapsUntilItHides() throws Exception {
        ShadowChoreographer.setPaused(true); // frames wait for the clock as on a device: the panel's hide animation takes its time
        MainActivity activity = (MainActivity) StartApp.open();
        // 100 ms lets the first frames draw while the panel is still up.
        idleMainLooper(100, TimeUnit.MILLISECONDS); // its first frames, while the panel shows
        ViewGroup root = activity.findViewById(R.id.root);
        View content = activity.findViewById(android.R.id.content);
        RecyclerView grid = activity.findViewById(R.id.collageList);
        // The panel is taken as the last child of root.
        View panel = root.getChildAt(root.getChildCount() - 1);
        assertTrue("the panel lies over the laid-out grid", panel instanceof RelativeLayout && grid.getHeight() > 0);
        assertEquals(content.getWidth(), panel.getWidth());
        assertEquals(content.getHeight(), panel.getHeight());
        StartApp.screenshot(activity, "main_loading");

        // A zero-length drag on the first collage acts as a tap, which the panel must absorb.
        Journey.drag(activity, grid.getChildAt(0), 0.5f, 0.5f, 0, 0);
        // No permission was requested, so the tap never reached the grid.
        assertEquals("the panel took the tap", null, shadowOf(activity).getLastRequestedPermission());

        ShadowChoreographer.setPaused(false);
        // Once unpaused, 15 s lets the hide animation finish and the panel be removed.
        idleMainLooper(15, TimeUnit.SECONDS); // the rest of the start-up, as StartApp.launch lets it run
        // Only root's own child is left once the panel is gone.
        assertEquals(1, root.getChildCount());
        Journey.drag(activity, grid.getChildAt(0), 0.5f, 0.5f, 0, 0);
        // The same tap now reaches the grid, which asks for storage first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theLoadingPanelsHideThoughTheAdAnsweredFirstAndTheConsentActsOnItsOwnScreen() throws Exception {
        // A first activity goes through consent and is destroyed, so the later activity starts
        // after the managers have already served another screen.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idleMainLooper(15, TimeUnit.SECONDS);
        LoadingManagerNEW.getInstance().showConsent(first.get(), "https://example.com/privacy");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper(15, TimeUnit.SECONDS);
        first.pause().stop().destroy();

        MainActivity activity = (MainActivity) StartApp.launch();
        ViewGroup root = activity.findViewById(R.id.root);
        // With checkActivities on, startActivity throws when no activity matches the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can open the policy link
        LoadingManagerNEW.getInstance().showConsent(activity, "https://example.com/privacy");
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button's intent has nowhere to go, and the dialog must still be showing
        // afterwards.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertTrue("the consent stays for the user to agree", consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing must hide the panel of this activity, not of the destroyed first one, which
        // leaves root with one child.
        idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("the panel hid from this screen", 1, root.getChildCount());

        // The ad answers before onCreate adds the panel, so the panel must still hide by its own
        // timer.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID(); // the ad answers before the panel shows
        LoadingManager.getInstance().onCreate(activity, "1");
        // The panel is a second child of root.
        assertEquals(2, root.getChildCount());
        // 10 s covers the 7 s timer plus the fade.
        idleMainLooper(10, TimeUnit.SECONDS); // its 7 s timer, then the fade
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void theAdsControllerStartsBothProvidersTriesEveryRewardAndBearsAMissingConfig() throws Exception {
        // This activity's assets are the framework's, so loadConfig finds no config file.
        Activity noConfig = new Activity() {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets(); // the framework's assets: no AdsMSConfig.json
            }
        };
        AdsController.restart();
        AdsController ads = AdsController.getInstance();
        ads.loadConfig(noConfig);
        // A missing config leaves the ad map empty instead of failing.
        assertEquals(0, ads.getAds().size());

        // Both start orders are tried, because starting one provider must not keep the other off.
        ads.initAdMob(noConfig, "app");
        ads.initIronSource(noConfig, "key");
        assertTrue(ads.isAdMobOn() && ads.isIronSourceOn());
        // restart replaces the singleton, so the instance is fetched again.
        AdsController.restart();
        ads = AdsController.getInstance();
        ads.initIronSource(noConfig, "key");
        ads.initAdMob(noConfig, "app");
        assertTrue(ads.isAdMobOn() && ads.isIronSourceOn());

        ads.getAds().put(1, ad(1, "adMob"));
        ads.getAds().put(2, ad(2, "ironSource"));
        // Ad 1 gets an AdMob rewarded instance that was never loaded.
        ads.getRewardedVideoAds().put(1, MobileAds.getRewardedVideoAdInstance(noConfig)); // never loaded
        Action action = new Action();
        // The waterfall action lists only ad 1. With that AdMob video unloaded and
        // ironSourceVideoRewardAvailable set, showReward(5) is still expected to return true.
        action.setCoverType("waterfall");
        action.setAdsIds(new ArrayList<>(Arrays.asList(1)));
        ads.getActions().put(5, action);
        ads.ironSourceVideoRewardAvailable = true; // as ironSource's availability callback sets it
        assertTrue("ironSource's video plays", ads.showReward(5));
    }

    /**
     * Builds a rewarded Ad with the given id and provider.
     */
    private static Ad ad(int id, String provider) {
        Ad ad = new Ad();
        ad.setAdId(id);
        ad.setType("rewarded");
        ad.setProvider(provider);
        return ad;
    }

    @Test
    public void tappingACollageAsksForStorageThenOpensThePhotoChooser() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        RecyclerView grid = activity.findViewById(R.id.collageList);
        ShadowActivity shadow = shadowOf(activity);

        // Clicking the second collage of the first list asks for storage before anything else.
        grid.getChildAt(1).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The next call shows that nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertEquals(null, shadow.getNextStartedActivity());

        // Granting request code 122 starts ChoosePhotoActivity and makes the clicked collage the
        // current one.
        activity.onRequestPermissionsResult(122, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), next.getComponent().getClassName());
        assertSame(Constants.getInstance().getAllCollages().get(0).get(1), Constants.getInstance().getCurrentCollage());

        grid.getChildAt(0).performClick();
        // Drains the permission request started by this click.
        shadow.getNextStartedActivity();
        // A denial starts nothing and finishes the activity.
        activity.onRequestPermissionsResult(122, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadow.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collageShapesAreDrawnOnTheir1024Grid() throws Exception {
        // Shape coordinates are on a 1024 grid scaled to the image size. At 100 pixels, one unit
        // is 100 / 1024, about 0.098 pixels.
        CollageParser parser = new CollageParser(RuntimeEnvironment.getApplication());
        parser.parseString("<collages><collage>"
                + "<rect x=\"0\" y=\"0\" width=\"512\" height=\"256\" />"
                + "<ellipse cx=\"768\" cy=\"256\" rx=\"128\" ry=\"64\" />"
                + "<polygon points=\"0,512 512,512 0,1024\" />"
                + "<path d=\"M 512,512 L 1024,512 C 1024,768 1024,1024 1024,1024 Z\" />"
                + "</collage></collages>");
        Collage collage = parser.getCollages().get(0);
        assertEquals(4, collage.shapes.size());

        // Shapes are filled with the first colour and everything else with the second, as the
        // pixel checks show.
        Bitmap image = collage.getCollageImage(Color.WHITE, Color.BLACK, new CustomSize(100, 100));
        // The rect 0..512 by 0..256 becomes 0..50 by 0..25, so (25, 10) is inside and (25, 30) is
        // below it.
        assertEquals(Color.WHITE, image.getPixel(25, 10));  // rect
        assertEquals(Color.BLACK, image.getPixel(25, 30));  // below the rect
        // The ellipse centre (768, 256) becomes (75, 25), and ry 64 is 6.25 pixels, so y = 33, 8
        // pixels down, is outside.
        assertEquals(Color.WHITE, image.getPixel(75, 25));  // ellipse centre
        assertEquals(Color.BLACK, image.getPixel(75, 33));  // outside its ry
        // The triangle (0,50), (50,50), (0,100) has its hypotenuse on x = 100 - y. At y = 90 that
        // is x = 10, so (40, 90) is outside and (10, 60) is inside.
        assertEquals(Color.WHITE, image.getPixel(10, 60));  // polygon
        assertEquals(Color.BLACK, image.getPixel(40, 90));  // beyond its hypotenuse
        // The path runs from (50,50) to (100,50), then curves along x = 100 down to (100,100) and
        // closes. It fills where x > y, so (95, 60) is inside and (60, 95) is outside.
        assertEquals(Color.WHITE, image.getPixel(95, 60));  // path
        assertEquals(Color.BLACK, image.getPixel(60, 95));  // outside the path
    }
}
