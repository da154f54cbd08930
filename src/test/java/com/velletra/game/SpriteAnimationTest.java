/*
 * Steps SpriteAnimation through time with explicit elapsed-millisecond updates and checks three
 * things: the frame shown, the stopped flag and which listener callbacks fire. Every animation
 * comes from one helper that gives each frame 10 ms and shares one listener. That listener appends
 * a tag per callback, so the list's printed form shows which single-run ending was reported.
 */
package com.velletra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpriteAnimationTest {

    /**
     * Cyclic runs must leave this empty, while a single run adds one tag when it stops.
     */
    private final List<String> calls = new ArrayList<String>();

    private final SpriteAnimationListener listener = new SpriteAnimationListener() {
        @Override
        public void singleAnimationWithTriggerStopped() {
            calls.add("trigger");
        }

        @Override
        public void singleAnimationWithBackStopped() {
            calls.add("back");
        }
    };

    /** Frames of 10 ms each. */
    private SpriteAnimation animation(int frames, SpriteAnimation.Type type, int minWait, int maxWait) {
        // Blank 1x1 bitmaps are enough, since only the number of frames matters here.
        Bitmap[] bitmaps = new Bitmap[frames];
        for (int i = 0; i < frames; i++) {
            bitmaps[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return new SpriteAnimation(bitmaps, type, 10, minWait, maxWait, listener);
    }

    @Test
    public void cyclicRunsForwardBackWaitsAndRepeatsUntilStopped() {
        SpriteAnimation animation = animation(4, SpriteAnimation.Type.CYCLIC_BACK_WITH_RANDOM_WAIT, 100, 101);
        assertTrue(animation.isStopped());
        animation.start();
        // 9 ms is under one 10 ms frame, so frame 0 stays; 21 ms more, 30 in all, reach the last
        // frame, 3.
        animation.update(9);
        assertEquals(0, animation.currentSpriteIndex());
        animation.update(21);
        assertEquals(3, animation.currentSpriteIndex());
        // Another 30 ms run back through frames 2 and 1 to 0, where the wait between runs, between
        // 100 and 101 ms, begins.
        animation.update(30);
        assertEquals(0, animation.currentSpriteIndex());
        animation.update(99);
        // After 109 ms of waiting, frame 0 still shows; the next 10 ms move a new forward run to
        // frame 1.
        animation.update(10);
        assertEquals(0, animation.currentSpriteIndex());
        animation.update(10);
        assertEquals(1, animation.currentSpriteIndex());
        // After stop, later updates leave the frame where it was.
        animation.stop();
        animation.update(100);
        assertEquals(1, animation.currentSpriteIndex());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void singleBackWithRandomWaitHoldsTheLastFrameThenStopsAtTheFirst() {
        SpriteAnimation animation = animation(5, SpriteAnimation.Type.SINGLE_BACK_WITH_RANDOM_WAIT, 0, 0);
        // The constructor got 0 for both wait bounds, so the hold is drawn here; the result lies
        // from 50 up to, but not including, 60.
        int wait = animation.resetRandomWait(50, 60);
        assertTrue(wait >= 50 && wait < 60);
        animation.startAt(2);
        animation.update(20);
        assertEquals(4, animation.currentSpriteIndex());
        // After wait - 1 ms and a zero-length update, frame 4 is still held; the next 1 ms ends
        // the hold, and 30 ms then run back from 4 to 1.
        animation.update(wait - 1);
        animation.update(0);
        assertEquals(4, animation.currentSpriteIndex());
        animation.update(1);
        animation.update(30);
        assertEquals(1, animation.currentSpriteIndex());
        assertFalse(animation.isStopped());
        // Reaching frame 0 ends the single run: the animation stops and the back callback fires
        // once.
        animation.update(10);
        assertEquals(0, animation.currentSpriteIndex());
        assertTrue(animation.isStopped());
        assertEquals("[back]", calls.toString());
    }

    @Test
    public void singleBackOnTriggerHoldsUntilTriggeredAndCanTurnForwardAgain() {
        SpriteAnimation animation = animation(5, SpriteAnimation.Type.SINGLE_BACK_ON_TRIGGER, 0, 0);
        // From frame 1, 1000 ms run to frame 4, which is then held without stopping, since this
        // type waits for triggerSingleBack rather than a timer.
        animation.startAt(1);
        animation.update(1000);
        assertEquals(4, animation.currentSpriteIndex());
        assertFalse(animation.isStopped());
        animation.triggerSingleBack();
        // After the trigger, 20 ms run back to frame 2; setDir(FWD) turns the run forward, so 10
        // ms reach frame 3, with no callback yet.
        animation.update(20);
        assertEquals(2, animation.currentSpriteIndex());
        animation.setDir(SpriteAnimation.Dir.FWD);
        animation.update(10);
        assertEquals(3, animation.currentSpriteIndex());
        assertTrue(calls.isEmpty());
        // A second trigger sends it back again: 30 ms go from frame 3 to 0, which stops the
        // animation and fires the trigger callback rather than the back one.
        animation.triggerSingleBack();
        animation.update(30);
        assertEquals(0, animation.currentSpriteIndex());
        assertTrue(animation.isStopped());
        assertEquals("[trigger]", calls.toString());
    }
}
