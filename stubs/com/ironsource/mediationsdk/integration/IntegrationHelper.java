// Stand-in for the ironSource mediation SDK, no ads; written from this app's calls.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
    }
}
