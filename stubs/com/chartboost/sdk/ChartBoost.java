/*
 * Stand-in for the Chartboost ad SDK, which is not rebuilt here. It only logs what it is asked
 * and the keys it holds; it shows no ad and reaches no network.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {

    private static final String TAG = "ChartBoost";

    private static ChartBoost shared;

    private String appId;

    private String appSignature;

    private ChartBoost() {
    }

    public static synchronized ChartBoost getSharedChartBoost(Context context) {
        if (shared == null) {
            shared = new ChartBoost();
        }
        return shared;
    }

    public void setAppId(String appId) {
        this.appId = appId;
        Log.i(TAG, "setAppId " + appId);
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
        Log.i(TAG, "setAppSignature " + appSignature);
    }

    public void install() {
        Log.i(TAG, "install appId=" + appId + " signature=" + appSignature);
    }

    public void cacheInterstitial() {
        Log.i(TAG, "cacheInterstitial appId=" + appId);
    }

    public void showInterstitial() {
        Log.i(TAG, "showInterstitial appId=" + appId);
    }

    /**
     * Only logs the delegate and never keeps it, so its callbacks never run, unlike the real SDK,
     * which calls them on interstitial events.
     */
    public void setDelegate(ChartBoostDelegate delegate) {
        Log.i(TAG, "setDelegate " + delegate);
    }
}
