/*
 * Plain data holder for one ad unit: its format type, numeric id, provider placement id and
 * provider name, with string constants for the accepted types and the two providers.
 */
package ads.models;

public class Ad {

    public  static final String TYPE_BANNER = "banner";
    public  static final String TYPE_NATIVE = "native";
    public  static final String TYPE_INTERSTITIAL = "interstitial";
    public  static final String TYPE_REWARDED = "rewarded";
    public  static final String TYPE_START_INTERSTITIAL = "startInterstitial";
    public  static final String TYPE_UNDETERMINATED = "undeterminated";

    public  static final String PROVIDER_AD_MOB = "adMob";
    public  static final String PROVIDER_IRON_SOURCE = "ironSource";

    /**
     * Type starts as TYPE_UNDETERMINATED, so an ad whose type is never set still returns a
     * non-null type string.
     */
    private String type  = TYPE_UNDETERMINATED;
    /**
     * Boxed id that stays null until setAdId is called.
     */
    private Integer adId;
    private String placementId;
    private String provider;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

}
