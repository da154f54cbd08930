/*
 * Stand-in for the Chartboost ad SDK's delegate, which is not rebuilt here: the callbacks an app
 * overrides, empty by default.
 */
package com.chartboost.sdk;

import android.view.View;

public class ChartBoostDelegate {

    public void didClickInterstitial(View view) {
    }

    public void didCloseInterstitial(View view) {
    }

    public void didDismissInterstitial(View view) {
    }
}
