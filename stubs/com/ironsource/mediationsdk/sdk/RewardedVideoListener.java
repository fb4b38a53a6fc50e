// Stand-in for the ironSource mediation SDK, no ads; written from this app's calls.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdClicked(Placement placement);
}
