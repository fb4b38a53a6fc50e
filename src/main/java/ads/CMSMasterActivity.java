/*
 * Base activity that connects a screen to the AdsController singleton: it registers itself as the
 * ad listener, starts the controller with two app ids read from string resources, and passes show
 * requests straight through. On each resume it forwards the lifecycle to IronSource, registers
 * itself again and reloads the ad config. The listener callbacks are empty here, so a subclass
 * overrides only the events it needs.
 */
package ads;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;

import norlenor.com.myapplication.R;

public class CMSMasterActivity extends AppCompatActivity implements AdsController.IAdsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init, so callbacks raised during start-up already reach this
        // activity.
        AdsController.getInstance().setListener(this);
        AdsController.getInstance().init(this,getString(R.string.app_id),getString(R.string.iron_source_app_id));
    }

    public void showStartInterstitial(){
        AdsController.getInstance().showStartInterstitial(this);
    }

    public boolean showInterstitial(int actionId) {
        return AdsController.getInstance().showInterstitial(actionId);
    }

    public boolean showReward() {
        return AdsController.getInstance().showReward();
    }

    public boolean showReward(int actionId) {
        return AdsController.getInstance().showReward(actionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // The controller is one shared instance with a single listener, so registering again on
        // resume points callbacks back at the activity now in the foreground.
        AdsController.getInstance().setListener(this);
        AdsController.getInstance().loadConfig(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is passed to IronSource to pair with the onResume call above.
        IronSource.onPause(this);
    }

    @Override
    public void startinterstitialAvailable() {

    }

    @Override
    public void startinterstitialUnAvailable() {

    }

    @Override
    public void startinterstitialShow() {

    }

    @Override
    public void startinterstitialClosed() {

    }

    @Override
    public void interstitalAvailable() {

    }

    @Override
    public void interstitalUnavailable() {

    }

    @Override
    public void interstitialClosed(int actionId) {

    }


    @Override
    public void rewardStarted() {

    }

    @Override
    public void rewardInterrupted() {

    }

    @Override
    public void rewardedSuccessfully() {

    }

    @Override
    public void bannerAvailable(View v) {

    }

    @Override
    public void bannerUnavailable(View v) {

    }
}
