/*
 * Stand-in for the LeadBolt in-app ad SDK, which is not rebuilt here. It only logs what it is
 * asked and the key it holds; it shows no ad and reaches no network.
 */
package com.pad.android.iappad;

import android.app.Activity;
import android.util.Log;

public class AdController {

    private static final String TAG = "LeadBolt";

    private final String apiKey;

    public AdController(Activity activity, String apiKey) {
        this.apiKey = apiKey;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + apiKey);
    }
}
