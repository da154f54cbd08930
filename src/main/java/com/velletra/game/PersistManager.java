/*
 * Persistence helper that keeps each named map as one JSON string in a private shared-preferences
 * file. saveParams first reads the stored map back through loadParams and merges the new values
 * over it, then writes the JSON and commits. loadParams returns null both when the name is absent
 * and when its JSON does not parse.
 */
package com.velletra.game;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Saves named maps of Boolean and Integer values in the game's shared preferences, one JSON
 * object per name.
 */
public class PersistManager {

    public static final String PREFERENCES_FILE_NAME = "hr_preferences";

    /**
     * Stores the map's values under name, keeping the saved values of the keys it does not hold.
     */
    public static void saveParams(Context context, String name, Map<String, Object> params) {
        // New values override stored ones key by key. For example, stored {a:1, b:2} saved with
        // {b:3} becomes {a:1, b:3}. When nothing readable is stored, only the given map is
        // written.
        Map<String, Object> saved = loadParams(context, name);
        if (saved != null) {
            saved.putAll(params);
            params = saved;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(name, new JSONObject(params).toString());
        // commit() writes synchronously, so a loadParams right after this call already sees the
        // new values.
        editor.commit();
    }

    /**
     * The map saved under name, or null when nothing was saved.
     */
    public static Map<String, Object> loadParams(Context context, String name) {
        String saved = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getString(name, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            Map<String, Object> params = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values come back in whatever types org.json parsed from the string, not
                // necessarily the objects that were saved.
                params.put(key, json.get(key));
            }
            return params;
        } catch (JSONException e) {
            return null;
        }
    }
}
