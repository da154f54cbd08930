/*
 * Decodes the character animation frames for levels 1, 2 and 3 from drawable resources into Bitmap
 * arrays, one array per animation. Each idle method decodes six frames. Each matching longer
 * animation copies references to those same six idle Bitmaps into its first slots and then appends
 * its own decoded frames, so callers must build the idle array first and pass it in. Every decode
 * uses the one shared static Options instance. Any other level yields null, and nothing is cached,
 * so each call decodes new Bitmaps.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvoro.hr.R;

/**
 * All members are static, so the class is used without an instance. The only state it holds is the
 * decode options object.
 */
public class GfxHelper {
    /**
     * One Options object is shared by every decodeResource call in this class, so changing a field
     * here, or in the static block, changes how all frames of all animations are decoded. The
     * inPurgeable flag lets older Android releases that honor it reclaim pixel memory of these
     * bitmaps and decode them again on demand.
     */
    private static BitmapFactory.Options ops = new BitmapFactory.Options();

    static {
        //Set options
        ops.inPurgeable = true;
    }

    // ***** Lady Idle Animation *****
    public static Bitmap[] getLadyIdleAnimation(Resources res, int level) {
        // Starts as null and stays null unless level matches one of the three branches. The result
        // is therefore either a six-element array or null, never an empty array.
        Bitmap[] ladyIdleAnimation = null;
        // Levels are matched by exact equality, so 0, 4 or a negative value falls through every
        // branch. For example, level 2 skips this branch and takes the next one.
        if (level == 1) {
            // Frames are decoded in descending resource order. Index 0 holds idle_06 and index 5
            // holds idle_01, so stepping through the array forward plays the resource sequence
            // backwards. decodeResource returns null for an image it cannot decode, so an element
            // can be null even when the array is not.
            ladyIdleAnimation = new Bitmap[]{
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_01, ops),
            };
        } else if (level == 2) {
            // Same six-slot layout as level 1, read from the state_2 idle set. The alert builder
            // reads exactly indices 0 to 5 of this array, so it depends on this length.
            ladyIdleAnimation = new Bitmap[]{
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_01, ops),
            };
        } else if (level == 3) {
            // This is the last accepted level. Any level past this branch leaves the result null.
            ladyIdleAnimation = new Bitmap[]{
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_01, ops),
            };
        }
        // The caller receives fresh Bitmaps on every call. Calling twice for the same level
        // decodes all six images twice.
        return ladyIdleAnimation;
    }

    // ***** Lady Alert Animation *****
    public static Bitmap[] getLadyAlertAnimation(Resources res, Bitmap[] ladyIdleAnim, int level) {
        // Builds the alert sequence by prefixing the given idle frames. Only the alert frames are
        // decoded here, so it costs fewer decodes than loading the idle set again. The array it
        // returns shares its first six Bitmap objects with ladyIdleAnim, so recycling a Bitmap
        // through either array affects both.
        Bitmap[] ladyAlertAnimation = null;
        // ladyIdleAnim is indexed only inside a matching branch. With a level outside 1 to 3, a
        // null or short idle array never causes an exception and the method returns null. With a
        // valid level, it needs at least six elements: null throws NullPointerException and fewer
        // than six throws ArrayIndexOutOfBoundsException. The level passed here is not checked
        // against the level used to build ladyIdleAnim.
        if (level == 1) {
            // The result holds 28 entries: the six idle references at indices 0 to 5, then 22
            // decoded alert frames at indices 6 to 27 in ascending resource order. For example,
            // index 6 is alert_01 and index 27 is alert_21. Any code that indexes the alert array
            // depends on this count.
            ladyAlertAnimation = new Bitmap[]{
                    ladyIdleAnim[0],
                    ladyIdleAnim[1],
                    ladyIdleAnim[2],
                    ladyIdleAnim[3],
                    ladyIdleAnim[4],
                    ladyIdleAnim[5],
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_01, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_07, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_08, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_09, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_10, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_12, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_13, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_14, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_15, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_16, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_17, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_18, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_19, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_20, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_alert_21, ops),
            };
        } else if (level == 2) {
            // Same 28-entry layout as level 1: the idle prefix at 0 to 5, then the state_2 alert
            // frames from index 6.
            ladyAlertAnimation = new Bitmap[]{
                    ladyIdleAnim[0],
                    ladyIdleAnim[1],
                    ladyIdleAnim[2],
                    ladyIdleAnim[3],
                    ladyIdleAnim[4],
                    ladyIdleAnim[5],
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_01, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_07, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_08, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_09, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_10, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_12, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_13, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_14, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_15, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_16, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_17, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_18, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_19, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_20, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_alert_21, ops),
            };
        } else if (level == 3) {
            // Same 28-entry layout again, using the state_3 alert resources after the shared idle
            // prefix.
            ladyAlertAnimation = new Bitmap[]{
                    ladyIdleAnim[0],
                    ladyIdleAnim[1],
                    ladyIdleAnim[2],
                    ladyIdleAnim[3],
                    ladyIdleAnim[4],
                    ladyIdleAnim[5],
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_01, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_07, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_08, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_09, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_10, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_12, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_13, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_14, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_15, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_16, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_17, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_18, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_19, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_20, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_alert_21, ops),
            };
        }
        // Null when level matched no branch. Otherwise a new array whose idle slots alias the
        // caller's Bitmaps and whose remaining slots are new decodes.
        return ladyAlertAnimation;
    }

    // ***** Couple Idle Animation *****
    public static Bitmap[] getCoupleIdleAnimation(Resources res, int level) {
        // Mirrors getLadyIdleAnimation for the couple frames: six Bitmaps for levels 1 to 3, null
        // for any other level. The romance builder needs this result as its idle prefix.
        Bitmap[] coupleIdleAnimation = null;
        // Exact match on level, as in the other builders, so the couple and lady sets accept the
        // same three values.
        if (level == 1) {
            // Decoded in descending order, idle_couple_06 first, so index 0 is frame 06 and index
            // 5 is frame 01, matching the ordering of the lady idle set.
            coupleIdleAnimation = new Bitmap[]{
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_couple_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_couple_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_couple_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_couple_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_couple_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_idle_couple_01, ops),
            };
        } else if (level == 2) {
            // Level 2 couple frames, same six-slot order as level 1.
            coupleIdleAnimation = new Bitmap[]{
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_couple_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_couple_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_couple_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_couple_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_couple_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_idle_couple_01, ops),
            };
        } else if (level == 3) {
            // Level 3 couple frames. Past this branch the method returns null.
            coupleIdleAnimation = new Bitmap[]{
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_couple_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_couple_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_couple_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_couple_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_couple_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_idle_couple_01, ops),
            };
        }
        // Returns new Bitmaps on each call. The caller owns them, and later owns the romance array
        // that reuses them.
        return coupleIdleAnimation;
    }

    // ***** Couple Romance Animation *****
    public static Bitmap[] getCoupleRomanceAnimation(Resources res, Bitmap[] coupleIdleAnim, int level) {
        // Builds the romance sequence from the couple idle frames plus decoded romance frames. The
        // preconditions on coupleIdleAnim are the same as for the alert builder: it is read only
        // for a valid level and then needs at least six elements.
        Bitmap[] coupleRomanceAnimation = null;
        // With a level outside 1 to 3, coupleIdleAnim is never touched and the method returns
        // null.
        if (level == 1) {
            // The result holds 27 entries: the six idle references at 0 to 5, then romance_21 down
            // to romance_01 at 6 to 26. Unlike the alert frames, these are decoded in descending
            // resource order. For example, index 6 is romance_21 and index 26 is romance_01.
            coupleRomanceAnimation = new Bitmap[]{
                    coupleIdleAnim[0],
                    coupleIdleAnim[1],
                    coupleIdleAnim[2],
                    coupleIdleAnim[3],
                    coupleIdleAnim[4],
                    coupleIdleAnim[5],
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_21, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_20, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_19, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_18, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_17, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_16, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_15, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_14, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_13, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_12, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_10, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_09, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_08, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_07, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_1_romance_01, ops),
            };
        } else if (level == 2) {
            // Level 2 uses the same 27-entry, descending layout with the state_2 romance
            // resources.
            coupleRomanceAnimation = new Bitmap[]{
                    coupleIdleAnim[0],
                    coupleIdleAnim[1],
                    coupleIdleAnim[2],
                    coupleIdleAnim[3],
                    coupleIdleAnim[4],
                    coupleIdleAnim[5],
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_21, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_20, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_19, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_18, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_17, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_16, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_15, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_14, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_13, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_12, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_10, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_09, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_08, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_07, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_2_romance_01, ops),
            };
        } else if (level == 3) {
            // Level 3 uses the same 27-entry layout with the state_3 romance resources.
            coupleRomanceAnimation = new Bitmap[]{
                    coupleIdleAnim[0],
                    coupleIdleAnim[1],
                    coupleIdleAnim[2],
                    coupleIdleAnim[3],
                    coupleIdleAnim[4],
                    coupleIdleAnim[5],
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_21, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_20, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_19, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_18, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_17, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_16, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_15, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_14, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_13, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_12, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_11, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_10, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_09, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_08, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_07, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_06, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_05, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_04, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_03, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_02, ops),
                    BitmapFactory.decodeResource(res, R.drawable.state_3_romance_01, ops),
            };
        }
        // The first six entries alias the caller's idle Bitmaps. The rest are new decodes, which
        // the caller is left to manage.
        return coupleRomanceAnimation;
    }
}
