/*
 * Models one ad action: the ad ids it covers and an order rule that decides, call by call, whether
 * an ad may show. canShowAd reads the order type and values, and incrementCounter advances the
 * click count that the click rule tests, so callers increment between checks.
 */
package ads.models;

import java.util.ArrayList;
import java.util.Random;

public class Action {


    private Integer id;
    private ArrayList<Integer> adsIds = null;
    private String coverType;
    private String orderType;
    private ArrayList<Integer> orderValues;
    private Boolean canDisable;
    private ArrayList<Integer> showPercents = null;

    public static final String COVER_TYPE_WATERFALL = "waterfall";
    public static final String COVER_TYPE_ORDER_PERCENT = "orderedPercent";
    public static final String ORDER_TYPE_CLICK = "click";
    public static final String ORDER_TYPE_PERCENT = "percent";

    /**
     * Click count read by canShowAd; only incrementCounter raises it, and the multi-value click
     * rule resets it.
     */
    int counter = 0;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public ArrayList<Integer> getAdsIds() {
        return adsIds;
    }

    public void setAdsIds(ArrayList<Integer> adsIds) {
        this.adsIds = adsIds;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public ArrayList<Integer> getOrderValues() {
        return orderValues;
    }

    public void setOrderValues(ArrayList<Integer> orderValues) {
        this.orderValues = orderValues;
    }

    public Boolean getCanDisable() {
        return canDisable;
    }

    public void setCanDisable(Boolean canDisable) {
        this.canDisable = canDisable;
    }

    public ArrayList<Integer> getShowPercents() {
        return showPercents;
    }

    public void setShowPercents(ArrayList<Integer> showPercents) {
        this.showPercents = showPercents;
    }

    public boolean canShowAd(){
        // With no order type or no values there is no rule, so the ad is always allowed.
        if(orderType == null) return true;
        if(orderValues == null || orderValues.size() == 0) return  true;


        switch (orderType){
            case ORDER_TYPE_PERCENT:
                int percent = orderValues.get(0);
                // nextInt(100) yields 0 to 99, so a value of 30 passes 30 of 100 draws.
                int random = new Random().nextInt(100);
                if(random >= 0 && random < percent) return  true;
                break;
            case ORDER_TYPE_CLICK:
                if(orderValues.size() == 1){
                    // One value means every Nth count: with 3, counts 0, 3 and 6 pass, and 0
                    // passes before any increment.
                    if(counter % orderValues.get(0) == 0) return true;
                    else return false;
                }else {
                    if(orderValues.contains(counter)){
                        // With [2, 5], counts 2 and 5 pass, and 5 sets the counter back to 0.
                        if(orderValues.get(orderValues.size()-1) == counter){
                            counter = 0;
                        }
                        return true;
                    }
                }
                // not a listed click count: fall back to the first value as a percent chance
                int percent2 = orderValues.get(0);
                int random2 = new Random().nextInt(100);
                // Only the multi-value branch reaches here: with [2, 5], a count of 3 passes with
                // a 2 percent chance.
                if(random2 >= 0 && random2 < percent2) return  true;
                break;
        }

        return false;

    }

    public void incrementCounter(){
        counter ++;
    }

}
