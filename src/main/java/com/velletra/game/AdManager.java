/*
 * Reports ad availability: isAdWorking returns a flag that starts true and is never changed here,
 * and canPlay always returns true.
 */
package com.velletra.game;

public class AdManager {
    private static long MAX_FAILURE_TIME = 1000 * 60 * 3; // 3 minutes

    private long startFailureTime = 0;

    private boolean adWorking = true;

    public boolean isAdWorking() {
        return adWorking;
    }

    public boolean canPlay() {
        return true;
    }
}
