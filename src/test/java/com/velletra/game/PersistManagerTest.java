/*
 * Checks that PersistManager stores a map of booleans and integers under a key and reads it back
 * with the same types. It also checks that a later save under the same key merges into the stored
 * map, and that other keys stay unset.
 */
package com.velletra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersistManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savingKeepsTheOtherSavedKeysAndBooleansAndIntegers() {
        assertNull(PersistManager.loadParams(context, "settings"));
        Map<String, Object> first = new HashMap<String, Object>();
        first.put("musicEnabled", true);
        first.put("unlocked_stages", 3);
        PersistManager.saveParams(context, "settings", first);
        assertEquals(first, PersistManager.loadParams(context, "settings"));
        assertEquals(Integer.valueOf(3), PersistManager.loadParams(context, "settings").get("unlocked_stages"));

        Map<String, Object> second = new HashMap<String, Object>();
        second.put("vibraEnabled", false);
        // Saving only vibraEnabled must keep musicEnabled and unlocked_stages, so the expected map
        // is the first map plus the second.
        PersistManager.saveParams(context, "settings", second);
        first.putAll(second);
        assertEquals(first, PersistManager.loadParams(context, "settings"));
        // A key that was never saved loads as null.
        assertNull(PersistManager.loadParams(context, "scores"));
    }
}
