/*
 * Reads an ad configuration JSON asset, builds and preloads AdMob and ironSource interstitials,
 * rewarded videos and banners from it, and decides which ad to show when the app triggers a
 * configured action. Callers get the shared instance from getInstance, start the SDKs with init,
 * initAdMob or initIronSource, and then call loadConfig with an Activity. Later loadConfig calls
 * only reload the banners. Ads are held by adId and actions by id in SparseArrays, and
 * showInterstitial picks an action's ads either in waterfall order or by a weighted random draw.
 * SDK callbacks update availability flags that other methods read, forward events to one
 * IAdsListener, and reload AdMob interstitials, AdMob rewarded videos and ironSource interstitials
 * after they close.
 */
package ads;

import ads.models.Action;
import ads.models.Ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the AdMob rewarded-video listener itself, so loadConfig registers the instance
 * directly with setRewardedVideoAdListener(this), and the callbacks further down share its fields.
 */
public class AdsController implements RewardedVideoAdListener {
    // Properties
    private Integer version = null;
    /**
     * Defaults to true and is replaced only when the config has the key. While it is true,
     * showStartInterstitial shows a loaded start interstitial on every call, not only the first.
     */
    private boolean showStartInterstitialOnFirstLaunch = true;
    /**
     * Config ads keyed by adId. An entry without adId still creates its provider objects, but it
     * is never put here, so showReward and showInterstitial cannot reach it.
     */
    private SparseArray<Ad> ads = null;
    /**
     * Config actions keyed by id. Only showInterstitial reads them.
     */
    private SparseArray<Action> actions = null;
    /**
     * Id of the last action passed to showInterstitial. It is set before any ad is tried and
     * reported back in interstitialClosed by both the AdMob and the ironSource close callbacks.
     */
    private int actionShowing;

    // AdMob Properties
    private boolean adMobOn = false;
    /**
     * Set by ironSourceAdListener when an interstitial becomes ready and cleared when loading
     * fails. showAd shows an ironSource interstitial only while this is true.
     */
    public boolean ironSourceInterstitialAvailable = false;
    /**
     * AdMob unit id that loadRewardedVideoAd requests. It is set by the last adMob "rewarded"
     * config entry and set again by showAd before that ad is shown.
     */
    private String currentVideoRewardUnitId;
    /**
     * Shared by the AdMob and ironSource rewarded callbacks. Opening a video clears it, a reward
     * or completion sets it, and on close it decides between rewardedSuccessfully and
     * rewardInterrupted.
     */
    boolean rewardedSuccessfully = false;

    /**
     * AdMob rewarded video objects keyed by adId, so showAd can switch mRewardedVideoAd to the one
     * an action asks for.
     */
    private SparseArray<RewardedVideoAd> mRewardedVideoAds;
    /**
     * AdMob interstitials keyed by adId. Each starts loading as soon as loadConfig creates it.
     */
    private SparseArray<InterstitialAd> adMobInterstitials;
    /**
     * AdMob banners keyed by adId. Later loadConfig calls reload each one.
     */
    private SparseArray<AdView> adMobBanners;

    /**
     * Mirrors ironSource rewarded availability. The availability callback sets it, and it is
     * cleared when a video ends. It gates the ironSource paths in showReward and showAd and feeds
     * isVideoRewardAvailable.
     */
    public boolean ironSourceVideoRewardAvailable = false;
    /**
     * ironSource banner layouts keyed by adId, reloaded by later loadConfig calls.
     */
    private SparseArray<IronSourceBannerLayout> ironSourceBanners;

    // Start Properties
    private InterstitialAd currentAdMobInterstitial;
    /**
     * Created only for an adMob "startInterstitial" config entry. It stays null otherwise, which
     * loadStartInterstitial and showStartInterstitial both check.
     */
    public InterstitialAd startInterstitial;

    // IronSource Properties
    private boolean ironSourceOn = false;

    // Singleton Properties
    static AdsController instance;


    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Built on first use by getAdRequest and then reused for every AdMob load.
     */
    private AdRequest mAdRequest;
    // Externer Listener Properties
    IAdsListener mListener;

    /**
     * Set at the end of every init method, even when no SDK was started. Only init() reads it, so
     * a second init() call does nothing.
     */
    boolean isInit = false;

    /**
     * Private so that getInstance is the only way to get an instance. Every map starts empty, so
     * lookups and the reload loops work before loadConfig has run.
     */
    private AdsController() {
        this.ads = new SparseArray<>();
        this.actions = new SparseArray<>();
        this.mRewardedVideoAds = new SparseArray<>();
        this.adMobInterstitials = new SparseArray<>();
        this.adMobBanners = new SparseArray<>();
        this.ironSourceBanners = new SparseArray<>();
    }

    /**
     * Drops the singleton so that the next getInstance builds a fresh one with empty maps and
     * cleared flags. The ad SDKs themselves are not touched, but init and loadConfig must run
     * again on the new instance.
     */
    public static void restart() {
        instance = null;
    }

    // Init Method
    public void init(Activity activity, String adMobAppId, String ironSourceAppKey) {
        // Runs only once per instance. A null id or key skips that provider, so passing null for
        // one of them starts only the other.
        if (!isInit) {
            if (adMobAppId != null) {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.i("", "");
                    }
                });

                // Marked on as soon as initialization is requested, not when the completion
                // callback fires, which only logs.
                this.adMobOn = true;

            }

            // ironSource is started here only with a non-null app key. The integration check that
            // follows runs right after the SDK init call.
            if (ironSourceAppKey != null) {
                IronSource.init(activity, ironSourceAppKey);
                IntegrationHelper.validateIntegration(activity);
                this.ironSourceOn = true;
            }

        }

        // Set even when both arguments were null, which makes later init() calls no-ops. Only
        // initAdMob or initIronSource can then start a provider.
        isInit = true;
    }

    /**
     * Guarded by ironSourceOn rather than isInit, so it still starts ironSource after init()
     * started only AdMob. Because it also sets isInit, a later init() call does nothing, and AdMob
     * must then be started with initAdMob.
     */
    public void initIronSource(Activity activity, String ironSourceAppKey) {
        if (!ironSourceOn) {
            if (ironSourceAppKey != null) {
                IronSource.init(activity, ironSourceAppKey);
                IntegrationHelper.validateIntegration(activity);
                this.ironSourceOn = true;
            }
        }

        isInit = true;
    }

    /**
     * Same pattern as initIronSource, guarded by adMobOn, so the two providers can be started
     * separately and in either order.
     */
    public void initAdMob(Activity activity, String adMobAppId) {
        if (!adMobOn) {
            if (adMobAppId != null) {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.i("", "");
                    }
                });

                this.adMobOn = true;

            }
        }

        isInit = true;
    }

    //region LOAD_CONFIG
    // Config Methods
    private boolean isConfigFinish = false;

    /**
     * The first call parses the config and creates and loads every ad. Every later call skips
     * parsing and only reloads the existing banners. The Activity passed on the first call is kept
     * inside the created ads and the ironSource banner callbacks.
     */
    public void loadConfig(Activity activity) {

        if (!isConfigFinish) {
            // loadJSONFromAsset returns null on an IO error. The "{}" fallback below then leaves
            // every map empty, and the config is still marked finished.
            String loadedJson = loadJSONFromAsset(activity, "AdsMSConfig.json");

            try {
                JSONObject configJson = new JSONObject(loadedJson != null ? loadedJson : "{}");

                // If the key is absent, the field keeps its current value, true by default.
                if (configJson.has("showStartInterstitialOnFirstLaunch")) {
                    this.showStartInterstitialOnFirstLaunch = configJson.getBoolean("showStartInterstitialOnFirstLaunch");
                }

                if (configJson.has("ads")) {
                    JSONArray adsJson = configJson.getJSONArray("ads");
                    if (adsJson != null) {
                        // Only the first ironSource interstitial entry installs the listener and
                        // starts a load. Later entries are only registered in ads with their own
                        // placementId and share the one availability flag.
                        boolean isIronSourceInterstitialCreated = false;
                        for (int i = 0; i < adsJson.length(); i++) {
                            JSONObject adJson = adsJson.getJSONObject(i);
                            Ad ad = new Ad();

                            if (adJson.has("type")) {
                                ad.setType(adJson.getString("type"));
                            }

                            // The Ad is stored as soon as its id is known. The setters that follow
                            // change the same object, so the stored entry still ends up with
                            // placementId and provider.
                            if (adJson.has("adId")) {
                                ad.setAdId(adJson.getInt("adId"));
                                this.ads.put(ad.getAdId(), ad);
                            }

                            if (adJson.has("placementId")) {
                                ad.setPlacementId(adJson.getString("placementId"));

                            }

                            if (adJson.has("provider")) {
                                ad.setProvider(adJson.getString("provider"));
                            }

                            // Provider first, then type. A provider or type string that matches no
                            // case creates nothing, and the entry stays only in ads.
                            switch (ad.getProvider()) {
                                case "ironSource":
                                    switch (ad.getType()) {
                                        // An ironSource rewarded entry installs a listener that
                                        // mirrors the AdMob rewarded callbacks further down,
                                        // sharing rewardedSuccessfully and mListener.
                                        case "rewarded":
                                            // RewardedVideo
                                            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                                                @Override
                                                public void onRewardedVideoAdOpened() {
                                                    Log.i("", "");
                                                    // Cleared on open so that a reward from an earlier
                                                    // video cannot count for this one.
                                                    rewardedSuccessfully = false;

                                                    if (mListener != null) {
                                                        mListener.rewardStarted();
                                                    }
                                                }

                                                @Override
                                                public void onRewardedVideoAdRewarded(Placement placement) {
                                                    rewardedSuccessfully = true;
                                                }

                                                @Override
                                                public void onRewardedVideoAdClosed() {
                                                    // Exactly one of rewardedSuccessfully or
                                                    // rewardInterrupted fires per close, and only when a
                                                    // listener is set.
                                                    if (mListener != null) {
                                                        if (rewardedSuccessfully) {
                                                            mListener.rewardedSuccessfully();
                                                        } else {
                                                            mListener.rewardInterrupted();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onRewardedVideoAvailabilityChanged(boolean available) {
                                                    // This is the only place the flag becomes true.
                                                    // showAd and showReward depend on it for every
                                                    // ironSource rewarded show.
                                                    ironSourceVideoRewardAvailable = available;
                                                }

                                                @Override
                                                public void onRewardedVideoAdStarted() {

                                                }

                                                @Override
                                                public void onRewardedVideoAdEnded() {
                                                    // Cleared once a video ends, so no second show is
                                                    // attempted until the SDK reports availability
                                                    // again.
                                                    ironSourceVideoRewardAvailable = false;
                                                }

                                                @Override
                                                public void onRewardedVideoAdShowFailed(IronSourceError error) {

                                                }

                                                @Override
                                                public void onRewardedVideoAdClicked(Placement placement) {

                                                }
                                            });
                                            break;
                                        case "interstitial":
                                            // See isIronSourceInterstitialCreated: the listener
                                            // and the load happen once per loadConfig, whatever
                                            // the number of ironSource interstitial entries.
                                            if (!isIronSourceInterstitialCreated) {
                                                IronSource.setInterstitialListener(this.ironSourceAdListener);

                                                IronSource.loadInterstitial();

                                                isIronSourceInterstitialCreated = true;
                                            }


                                            break;
                                        case "banner":
                                            // Each ironSource banner entry gets its own layout.
                                            // The callbacks pass that layout as the View, so the
                                            // listener can add it to or remove it from its own
                                            // view tree.
                                            final IronSourceBannerLayout banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
                                            banner.setBannerListener(new BannerListener() {
                                                @Override
                                                public void onBannerAdLoaded() {
                                                    if (mListener != null) {
                                                        mListener.bannerAvailable(banner);
                                                    }
                                                }

                                                @Override
                                                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                                                    // The failure is forwarded through runOnUiThread on
                                                    // the Activity given to loadConfig.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mListener != null) {
                                                                mListener.bannerUnavailable(banner);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onBannerAdClicked() {

                                                }

                                                @Override
                                                public void onBannerAdScreenPresented() {

                                                }

                                                @Override
                                                public void onBannerAdScreenDismissed() {

                                                }

                                                @Override
                                                public void onBannerAdLeftApplication() {

                                                }
                                            });

                                            // Full parent width, with height wrapping the banner
                                            // content.
                                            banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                                            IronSource.loadBanner(banner);

                                            // Kept by adId so that later loadConfig calls can call
                                            // loadBanner on it again.
                                            this.ironSourceBanners.put(ad.getAdId(), banner);
                                            break;
                                    }

                                    break;
                                case "adMob":
                                    switch (ad.getType()) {
                                        case "startInterstitial":
                                            // Only one start interstitial exists, so a second
                                            // startInterstitial entry replaces the first.
                                            this.startInterstitial = new InterstitialAd(activity);
                                            this.startInterstitial.setAdUnitId(ad.getPlacementId());
                                            // Forwards each load and visibility event of the start
                                            // interstitial to the external listener, using the
                                            // dedicated startinterstitial callbacks.
                                            this.startInterstitial.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(int i) {
                                                    super.onAdFailedToLoad(i);

                                                    if (mListener != null) {
                                                        mListener.startinterstitialUnAvailable();
                                                    }
                                                }

                                                @Override
                                                public void onAdLoaded() {
                                                    super.onAdLoaded();

                                                    if (mListener != null) {
                                                        mListener.startinterstitialAvailable();
                                                    }
                                                }

                                                @Override
                                                public void onAdOpened() {
                                                    super.onAdOpened();

                                                    if (mListener != null) {
                                                        mListener.startinterstitialShow();
                                                    }
                                                }

                                                @Override
                                                public void onAdClosed() {
                                                    super.onAdClosed();

                                                    if (mListener != null) {
                                                        mListener.startinterstitialClosed();
                                                    }
                                                }
                                            });

                                            // Starts loading right away, so showStartInterstitial
                                            // can find it loaded later.
                                            loadStartInterstitial();
                                            break;
                                        case "rewarded":
                                            // RewardedVideo
                                            this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                                            this.mRewardedVideoAd.setRewardedVideoAdListener(this);

                                            this.currentVideoRewardUnitId = ad.getPlacementId();

                                            // Also kept by adId so that showAd can switch back to
                                            // this entry's object later.
                                            this.mRewardedVideoAds.put(ad.getAdId(), this.mRewardedVideoAd);
                                            this.loadRewardedVideoAd();

                                            break;
                                        case "interstitial":

                                            // Interstitial
                                            final InterstitialAd interstitialAd = new InterstitialAd(activity);
                                            interstitialAd.setAdUnitId(ad.getPlacementId());
                                            // All AdMob interstitials share mAdListener. It knows
                                            // which one to reload after a close only through
                                            // currentAdMobInterstitial, which showAd sets.
                                            interstitialAd.setAdListener(mAdListener);
                                            interstitialAd.loadAd(this.getAdRequest());
                                            this.adMobInterstitials.put(ad.getAdId(), interstitialAd);

                                            break;
                                        case "banner":
                                            AdView mAdView = new AdView(activity);
                                            // SMART_BANNER lets AdMob size the banner to the
                                            // screen width.
                                            mAdView.setAdSize(AdSize.SMART_BANNER);
                                            // Reports the AdView itself on load success or
                                            // failure, so the listener decides where it is
                                            // attached.
                                            mAdView.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(int i) {
                                                    super.onAdFailedToLoad(i);

                                                    if (mListener != null) {
                                                        mListener.bannerUnavailable(mAdView);
                                                    }
                                                }

                                                @Override
                                                public void onAdLoaded() {
                                                    super.onAdLoaded();

                                                    if (mListener != null) {
                                                        mListener.bannerAvailable(mAdView);
                                                    }
                                                }
                                            });

                                            // The unit id must be set before loadAd below.
                                            mAdView.setAdUnitId(ad.getPlacementId());

                                            AdRequest adRequest = this.getAdRequest();

                                            mAdView.loadAd(adRequest);

                                            // Stored so that later loadConfig calls reload it with
                                            // the cached request.
                                            this.adMobBanners.put(ad.getAdId(), mAdView);

                                            break;
                                    }
                                    break;
                            }


                        }
                    }
                }

                // Actions are parsed after the ads, and an adsIds entry is only an adId lookup, so
                // an id that is missing from ads makes showAd get null and skip it.
                if (configJson.has("actions")) {
                    JSONArray actionsJson = configJson.getJSONArray("actions");
                    if (actionsJson != null) {
                        for (int i = 0; i < actionsJson.length(); i++) {
                            JSONObject actionJson = actionsJson.getJSONObject(i);
                            Action action = new Action();

                            // As with ads, an action without an id is built but never stored, so
                            // showInterstitial cannot find it.
                            if (actionJson.has("id")) {
                                action.setId(actionJson.getInt("id"));
                                this.actions.put(action.getId(), action);
                            }

                            if (actionJson.has("coverType")) {
                                action.setCoverType(actionJson.getString("coverType"));
                            }

                            if (actionJson.has("orderType")) {
                                action.setOrderType(actionJson.getString("orderType"));
                            }

                            if (actionJson.has("canDisable")) {
                                action.setCanDisable(actionJson.getBoolean("canDisable"));
                            }

                            // Each list is a fresh ArrayList. For orderedPercent, adsIds and
                            // showPercents are parallel by index: showPercents[i] is the chance
                            // for adsIds[i].
                            if (actionJson.has("adsIds")) {
                                JSONArray adIdsJson = actionJson.getJSONArray("adsIds");
                                action.setAdsIds(new ArrayList<Integer>());

                                for (int index = 0; index < adIdsJson.length(); index++) {
                                    action.getAdsIds().add(adIdsJson.getInt(index));
                                }
                            }

                            if (actionJson.has("orderValues")) {
                                JSONArray orderValuesJson = actionJson.getJSONArray("orderValues");
                                action.setOrderValues(new ArrayList<Integer>());

                                for (int index = 0; index < orderValuesJson.length(); index++) {
                                    action.getOrderValues().add(orderValuesJson.getInt(index));
                                }
                            }

                            // Values are whole percents summed in order by showInterstitial. A
                            // total under 100 leaves some draws with no ad.
                            if (actionJson.has("showPercents")) {
                                JSONArray showPercentsJson = actionJson.getJSONArray("showPercents");
                                action.setShowPercents(new ArrayList<Integer>());

                                for (int index = 0; index < showPercentsJson.length(); index++) {
                                    action.getShowPercents().add(showPercentsJson.getInt(index));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops parsing at the bad entry. Ads and actions already created
                // stay, and because the flag below is still set, the config is never parsed again.
                e.printStackTrace();
            }

            // From here on, loadConfig only takes the banner-reload branch.
            isConfigFinish = true;
        } else {
            // Banner
            AdRequest adRequest = this.getAdRequest();

            // SparseArray keyAt walks keys in ascending order, and each AdMob banner reloads with
            // the cached request.
            for (int i = 0; i < this.adMobBanners.size(); i++) {
                int key = this.adMobBanners.keyAt(i);
                AdView banner = this.adMobBanners.get(key);
                if (banner != null) {
                    banner.loadAd(adRequest);
                }
            }

            // ironSource banners reload the same way through loadBanner on each stored layout.
            for (int i = 0; i < this.ironSourceBanners.size(); i++) {
                int key = this.ironSourceBanners.keyAt(i);
                IronSourceBannerLayout banner = this.ironSourceBanners.get(key);
                if (banner != null) {
                    IronSource.loadBanner(banner);
                }
            }
        }
    }

    /**
     * Does nothing when no startInterstitial entry was configured. Callers can use it to request a
     * new start ad, for example after startinterstitialClosed.
     */
    public void loadStartInterstitial() {
        if (this.startInterstitial != null) {
            this.startInterstitial.loadAd(this.getAdRequest());
        }

    }

    // Shows the start interstitial; after the first launch only if "showStart" was already stored
    public void showStartInterstitial(Context context) {
        // With the flag false, the first call finds "showStart" false, shows nothing and sends no
        // unavailable callback, then stores true. From the second call on, it shows if loaded or
        // reports startinterstitialUnAvailable. With the flag true, a not-loaded ad is skipped
        // silently.
        if (this.showStartInterstitialOnFirstLaunch) {
            if (this.startInterstitial != null && this.startInterstitial.isLoaded()) {
                this.startInterstitial.show();
            }
        } else if (context.getSharedPreferences(context.getPackageName() + ".PREF_NAME", Context.MODE_PRIVATE).getBoolean("showStart", false)) {
            if (this.startInterstitial != null && this.startInterstitial.isLoaded()) {
                this.startInterstitial.show();
            } else {
                if (mListener != null) {
                    mListener.startinterstitialUnAvailable();
                }
            }
        }

        // Written after every call, whichever branch ran. apply() saves in the background.
        context.getSharedPreferences(context.getPackageName() + ".PREF_NAME", Context.MODE_PRIVATE).edit().putBoolean("showStart", true).apply();
    }
    //endregion

    //region SINGLETON_INSTANCE
    // SINGLETON
    public static AdsController getInstance() {
        // Creates the instance on first use or after restart() cleared it.
        if (instance == null) {
            instance = new AdsController();
        }

        return instance;
    }
    //endregion

    //region AD_MOB_LISTENER
    AdListener mAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        // Reloads the AdMob interstitial that showAd last selected, so the next show of that ad
        // can find it loaded, and reports the close with actionShowing.
        @Override
        public void onAdClosed() {
            if (getCurrentAdMobInterstitial() != null) {
                getCurrentAdMobInterstitial().loadAd(getAdRequest());
            }

            if (mListener != null) {
                mListener.interstitialClosed(actionShowing);
            }

            if (getCurrentAdMobInterstitial() != null) {
                getCurrentAdMobInterstitial().loadAd(getAdRequest());
            }
        }
    };
    //endregion

    //region AD_MOB_REWARD_CALLBACKS
    boolean adMobRewardAvailable = false;

    /**
     * Only tracks the AdMob side. isVideoRewardAvailable also includes ironSource.
     */
    public boolean isAdMobRewardAvailable() {
        return this.adMobRewardAvailable;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("", "");
        // Set only by a successful AdMob load, and cleared on close or load failure.
        this.adMobRewardAvailable = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("", "");
        // Clears any earlier reward before the new video plays.
        this.rewardedSuccessfully = false;

        if (mListener != null) {
            mListener.rewardStarted();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("", "");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (mListener != null) {
            if (rewardedSuccessfully) {
                mListener.rewardedSuccessfully();
            } else {
                mListener.rewardInterrupted();
            }
        }

        // After a close, availability is cleared and the next video is requested with
        // currentVideoRewardUnitId, which showAd may have switched to a different entry.
        this.adMobRewardAvailable = false;
        this.loadRewardedVideoAd();
        Log.i("", "");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i("", "");

        // Reward granted, so onRewardedVideoAdClosed will report success.
        this.rewardedSuccessfully = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("", "");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i("", "");
        // A failed load leaves AdMob unavailable until another loadRewardedVideoAd succeeds.
        // Nothing here retries.
        this.rewardedSuccessfully = false;
        this.adMobRewardAvailable = false;
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("", "");
        // Completion also counts as success, so a completed video reports rewardedSuccessfully on
        // close even without onRewarded.
        this.rewardedSuccessfully = true;
    }
    //endregion

    //region UTILS_AD_MOB
    private void loadRewardedVideoAd() {
        // Does nothing until an adMob rewarded entry has set both the unit id and the video
        // object.
        if (this.currentVideoRewardUnitId != null && this.mRewardedVideoAd != null) {
            this.mRewardedVideoAd.loadAd(this.currentVideoRewardUnitId, getAdRequest());
        }
    }

    public AdRequest getAdRequest() {
        if (this.mAdRequest == null) {
            // Built once with three registered test devices and cached. Every AdMob load in this
            // class reuses this same request.
            this.mAdRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("B8E14A5F4EC8BB261F5E5274F0982DE0").addTestDevice("BD42B7B3FD9A1D62DAAD4553F6740357").build();
        }

        return this.mAdRequest;
    }
    //endregion

    //region IRON_SOURCE_LISTENER
    InterstitialListener ironSourceAdListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            // The only place the flag becomes true. showAd reads it before every ironSource
            // interstitial show.
            ironSourceInterstitialAvailable = true;
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            ironSourceInterstitialAvailable = false;
        }

        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClosed() {
            // Reports the close with actionShowing, then starts loading the next ironSource
            // interstitial.
            if (mListener != null) {
                mListener.interstitialClosed(actionShowing);
            }

            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            Log.i("", "");
        }

        @Override
        public void onInterstitialAdClicked() {

        }
    };
    //endregion

    //region GETTERS_AND_SETTERS
    public InterstitialAd getCurrentAdMobInterstitial() {
        // Set by showAd to the interstitial it picked, even when that one was null or not loaded
        // yet.
        return this.currentAdMobInterstitial;
    }

    public void setCurrentAdMobInterstitial(InterstitialAd adMobInterstitial) {
        this.currentAdMobInterstitial = adMobInterstitial;
    }

    public boolean isAdMobOn() {
        return adMobOn;
    }

    public boolean isIronSourceOn() {
        return ironSourceOn;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * Returns the primitive field boxed.
     */
    public Boolean getShowStartInterstitialOnFirstLaunch() {
        return showStartInterstitialOnFirstLaunch;
    }

    /**
     * The Boolean is unboxed into a primitive, so passing null throws NullPointerException.
     */
    public void setShowStartInterstitialOnFirstLaunch(Boolean showStartInterstitialOnFirstLaunch) {
        this.showStartInterstitialOnFirstLaunch = showStartInterstitialOnFirstLaunch;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect showReward and
     * showInterstitial.
     */
    public SparseArray<Ad> getAds() {
        return ads;
    }

    public void setAds(SparseArray<Ad> ads) {
        this.ads = ads;
    }

    public SparseArray<Action> getActions() {
        return actions;
    }

    public void setActions(SparseArray<Action> actions) {
        this.actions = actions;
    }

    public int getActionShowing() {
        return actionShowing;
    }

    public void setActionShowing(int actionShowing) {
        this.actionShowing = actionShowing;
    }

    public SparseArray<InterstitialAd> getAdMobInterstitials() {
        return adMobInterstitials;
    }

    public void setAdMobInterstitials(SparseArray<InterstitialAd> adMobInterstitials) {
        this.adMobInterstitials = adMobInterstitials;
    }

    public SparseArray<RewardedVideoAd> getRewardedVideoAds() {
        return mRewardedVideoAds;
    }

    public void setRewardedVideoAds(SparseArray<RewardedVideoAd> mRewardedVideoAds) {
        this.mRewardedVideoAds = mRewardedVideoAds;
    }
    //endregion

    //region UTILS
    public String loadJSONFromAsset(Context context, String fileName) {
        // Reads the whole asset into a buffer sized by available(), decodes it as UTF-8, and
        // returns null on any IOException, which loadConfig treats as an empty config.
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    //endregion

    //region PUBLIC_FUNCTIONS
    RewardedVideoAd mRewardedVideoAd;

    /**
     * Holds one listener, and a new call replaces the previous one. Every callback checks for
     * null, so null turns off forwarding.
     */
    public void setListener(IAdsListener listener) {
        this.mListener = listener;
    }

    /**
     * True if either provider has a rewarded video ready. It does not say which one showReward
     * will use.
     */
    public boolean isVideoRewardAvailable() {
        return this.adMobRewardAvailable || this.ironSourceVideoRewardAvailable;
    }

    /**
     * Tries AdMob first with mRewardedVideoAd, the last one assigned. Otherwise it uses the first
     * ironSource rewarded entry in ascending adId order. For example, with ironSource rewarded
     * adIds 5 and 2, the placement of adId 2 is shown.
     */
    public boolean showReward() {
        if (this.mRewardedVideoAd != null) {
            if (this.mRewardedVideoAd.isLoaded()) {
                this.mRewardedVideoAd.show();

                return true;
            }
        }

        if (this.ironSourceVideoRewardAvailable) {
            for (int i = 0; i < this.getAds().size(); i++) {
                int key = this.getAds().keyAt(i);
                Ad ad = this.getAds().get(key);

                if (ad.getType().equalsIgnoreCase("rewarded")) {
                    if (ad.getProvider().equalsIgnoreCase("ironSource")) {
                        IronSource.showRewardedVideo(ad.getPlacementId());

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Runs the same action pipeline as showInterstitial, so a rewarded ad in the action's adsIds
     * goes through showAd like an interstitial.
     */
    public boolean showReward(int actionId) {
        return this.showInterstitial(actionId);
    }

    public boolean showInterstitial(int actionId) {
        Action action = this.getActions().get(actionId);
        if (action != null) {
            // Set before any ad is tried, so close callbacks report this action even if a
            // different one was shown earlier.
            this.setActionShowing(actionId);

            // The counter is bumped on every call for a known action, whether or not an ad is
            // shown. canShowAd is then asked whether this call may show one.
            action.incrementCounter();

            if (action.canShowAd()) {
                switch (action.getCoverType()) {
                    // Tries the action's ads in list order and stops at the first that showAd
                    // manages to show. Unknown or unready ads are skipped.
                    case "waterfall":
                        if (action.getAdsIds() != null) {
                            for (int id : action.getAdsIds()) {
                                Ad ad = this.getAds().get(id);
                                if (this.showAd(ad)) {

                                    return true;
                                }
                            }
                        }
                        break;
                    // Draws an integer from 0 to 99 and walks the cumulative percents. For
                    // example, with [30, 50, 20] and a draw of 42, index 0 covers 0–29 and index 1
                    // covers 30–79, so adsIds[1] is picked. If that ad cannot show, the loop
                    // breaks with no fallback and false is returned.
                    case "orderedPercent":
                        if (action.getShowPercents() != null) {
                            Random x = new Random();
                            float rand  = x.nextInt(100);

                            float top = 0;
                            for (int index = 0; index < action.getShowPercents().size(); index++) {
                                int currentPercent = action.getShowPercents().get(index);

                                // The draw falls in bucket i when top <= rand < top + percent,
                                // with top being the sum of the earlier percents.
                                if (rand >= top) {
                                    if (rand < (top + currentPercent)) {
                                        int adId = action.getAdsIds().get(index);
                                        Ad ad = this.getAds().get(adId);
                                        if (this.showAd(ad)) {
                                            return true;
                                        }

                                        break;
                                    }
                                }

                                top += currentPercent;
                            }
                        }

                        break;
                }
            }
        }

        return false;
    }

    /**
     * Returns false for a null ad, which is what an adsIds id that is missing from ads gives.
     * Otherwise it dispatches by type, then provider, and returns true only when a show call was
     * made.
     */
    private boolean showAd(Ad ad) {
        if (ad != null) {
            switch (ad.getType()) {
                case "interstitial":
                    switch (ad.getProvider()) {
                        case "ironSource":
                            if (this.ironSourceInterstitialAvailable) {
                                IronSource.showInterstitial(ad.getPlacementId());
                                return true;
                            }

                            break;
                        case "adMob":
                            // Recorded as current before the load check, so mAdListener reloads
                            // whichever AdMob interstitial was picked last.
                            InterstitialAd interstitial = this.getAdMobInterstitials().get(ad.getAdId());
                            this.setCurrentAdMobInterstitial(interstitial);

                            if (interstitial != null) {
                                if (interstitial.isLoaded()) {
                                    interstitial.show();
                                    return true;
                                }
                            }


                            break;
                    }
                    break;
                case "rewarded":
                    switch (ad.getProvider()) {
                        case "ironSource":
                            // Only shows while ironSource has reported availability.
                            if (this.ironSourceVideoRewardAvailable) {
                                IronSource.showRewardedVideo(ad.getPlacementId());
                                return true;
                            }

                            break;
                        case "adMob":
                            // Switches the shared rewarded object and unit id to this entry, so
                            // its reload after close uses this unit, and then delegates to
                            // showReward. That can fall back to an ironSource rewarded video if
                            // this AdMob one is not loaded.
                            mRewardedVideoAd = this.getRewardedVideoAds().get(ad.getAdId());
                            currentVideoRewardUnitId = ad.getPlacementId();
                            return this.showReward();
                    }

                    break;
            }
        }

        return false;
    }

    //endregion

    // region LISTENER
    public interface IAdsListener {
        void interstitalAvailable();

        void interstitalUnavailable();

        /**
         * Receives actionShowing, the action whose showInterstitial call came last, from both the
         * AdMob and the ironSource close callbacks.
         */
        void interstitialClosed(int actionId);

        /**
         * The four startinterstitial callbacks track the start interstitial through load success,
         * load failure, opening and closing.
         */
        void startinterstitialAvailable();

        void startinterstitialUnAvailable();

        void startinterstitialShow();

        void startinterstitialClosed();

        /**
         * For each closed rewarded video, exactly one of rewardedSuccessfully or rewardInterrupted
         * is called, based on rewardedSuccessfully.
         */
        void rewardedSuccessfully();

        void rewardStarted();

        void rewardInterrupted();

        /**
         * The View is either an AdMob AdView or an IronSourceBannerLayout, ready to be added to a
         * layout.
         */
        void bannerAvailable(View banner);

        void bannerUnavailable(View banner);
    }

    //endregion
}
