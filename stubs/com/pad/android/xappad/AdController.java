/*
 * Stand-in for the LeadBolt notification and icon ad SDK, which is not rebuilt here. It only logs
 * what it is asked and the key it holds; it shows no ad and reaches no network.
 */
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {

    private static final String TAG = "LeadBolt";

    private final String apiKey;

    public AdController(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    public void loadNotification() {
        Log.i(TAG, "loadNotification " + apiKey);
    }

    public void loadIcon() {
        Log.i(TAG, "loadIcon " + apiKey);
    }
}
