/*
 * Per-stage difficulty table: seven parallel arrays hold one value per stage, and each static
 * getter turns a 1-based stage id into an index into its array.
 */
package com.cynetec.hr;

/**
 * Timings and goals of the three stages, each harder than the one before. Times are in ms.
 *
 * The lady warns with a vibration at alert frame 16 and sees from frame 21 (22 on stage 3); a
 * released romance needs about 8 frames of 60 ms to fall back to where peeping ends, so the alert
 * interval leaves a player who lets go at the vibration the time to get away. A point comes about
 * every 112 ms of peeping, so holding on until the lady first sees cannot fill the bar, while letting
 * go at each vibration fills it well within the 60 s countdown.
 */
public class DifficultyHelper {

    /**
     * Every array here has exactly three entries and is indexed by stage id minus one, so stage 1
     * needs 110 points and stage 3 needs 160.
     */
    private static final int[] POINTS_TO_WIN = { 110, 120, 160 };

    private static final int[] INIT_SLEEP_TIME = { 3000, 2500, 2000 };

    /**
     * The min and max arrays pair up by stage; for example, stage 2 idles for a span drawn between
     * 2000 and 4000 ms. In every column shown, the max is above the min.
     */
    private static final int[] IDLE_RANDOM_MIN_TIME = { 2500, 2000, 1500 };

    private static final int[] IDLE_RANDOM_MAX_TIME = { 5000, 4000, 3000 };

    private static final int[] ALERT_ANIMATION_INTERVAL = { 160, 130, 100 };

    private static final int[] ALERT_RANDOM_MIN_TIME = { 800, 1000, 1200 };

    private static final int[] ALERT_RANDOM_MAX_TIME = { 1500, 2000, 2500 };

    public static int getPointsToWin(int stageId) {
        // Stage ids are 1-based. An id outside 1..3, such as 0 or 4, throws
        // ArrayIndexOutOfBoundsException here and in every other getter.
        return POINTS_TO_WIN[stageId - 1];
    }

    public static int getInitSleepTime(int stageId) {
        return INIT_SLEEP_TIME[stageId - 1];
    }

    public static int getIdleRandomMinTime(int stageId) {
        return IDLE_RANDOM_MIN_TIME[stageId - 1];
    }

    public static int getIdleRandomMaxTime(int stageId) {
        return IDLE_RANDOM_MAX_TIME[stageId - 1];
    }

    public static int getAlertAnimationInterval(int stageId) {
        return ALERT_ANIMATION_INTERVAL[stageId - 1];
    }

    public static int getAlertRandomMinTime(int stageId) {
        return ALERT_RANDOM_MIN_TIME[stageId - 1];
    }

    public static int getAlertRandomMaxTime(int stageId) {
        return ALERT_RANDOM_MAX_TIME[stageId - 1];
    }
}
