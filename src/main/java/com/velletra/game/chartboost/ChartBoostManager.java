/*
 * Wraps the Chartboost SDK. The constructor configures the shared instance with the app ID and
 * signature, installs it, caches a first interstitial and registers this object as its delegate.
 * After each click, close or dismiss callback, the next interstitial is cached so that
 * showInterstitial usually has one ready. Exceptions in the callbacks and in showInterstitial are
 * silently dropped.
 */
package com.velletra.game.chartboost;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;

public class ChartBoostManager extends ChartBoostDelegate {
    public ChartBoost cb;

    public ChartBoostManager(String appId, String signatureId, Activity activity) {
        cb = ChartBoost.getSharedChartBoost(activity);
        cb.setAppId(appId);
        cb.setAppSignature(signatureId);
        cb.install();
        cb.cacheInterstitial();
        cb.setDelegate(this);
    }

    // Chartboost Delegate Methods

    @Override
    public void didClickInterstitial(View mView) {
        try {
            Log.i(this.getClass().getSimpleName(), "[CHARTBOOST] didClickInterstitial ->" + mView);
            super.didClickInterstitial(mView);
            cb.cacheInterstitial();
        } catch (Exception e) {
        }
    }

    @Override
    public void didCloseInterstitial(View mView) {
        try {
            Log.i(this.getClass().getSimpleName(), "[CHARTBOOST] didCloseInterstitial" + mView);
            super.didCloseInterstitial(mView);
            cb.cacheInterstitial();
        } catch (Exception e) {
        }
    }

    @Override
    public void didDismissInterstitial(View mView) {
        try {
            Log.i(this.getClass().getSimpleName(), "[CHARTBOOST] didDismissInterstitial" + mView);
            super.didDismissInterstitial(mView);
            cb.cacheInterstitial();
        } catch (Exception e) {
        }
    }

    public void showInterstitial() {
        try {
            cb.showInterstitial();
        } catch (Exception e) {

        }
    }
}
