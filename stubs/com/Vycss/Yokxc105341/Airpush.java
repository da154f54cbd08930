/*
 * Stand-in for the Airpush ad SDK, which is not rebuilt here. It only logs what it is asked and
 * the app it serves; it shows no ad and reaches no network.
 */
package com.Vycss.Yokxc105341;

import android.content.Context;
import android.util.Log;

public class Airpush {

    private static final String TAG = "Airpush";

    private final String packageName;

    public Airpush(Context context) {
        this.packageName = context.getPackageName();
    }

    public void startPushNotification(boolean test) {
        Log.i(TAG, "startPushNotification test=" + test + " app=" + packageName);
    }

    public void startIconAd() {
        Log.i(TAG, "startIconAd app=" + packageName);
    }

    public void startSmartWallAd() {
        Log.i(TAG, "startSmartWallAd app=" + packageName);
    }
}
