/*
 * Frame-based sprite player that accumulates update() deltas into frame steps. It walks the frames
 * forward and then back in one of three patterns, with random pauses between min and max
 * milliseconds. When a single-run animation returns to frame 0, it stops and tells its
 * SpriteAnimationListener. The owner must call start() or startAt(), then update() each tick, then
 * draw().
 */
package com.velletra.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/**
 * Plays a row of frames forward and back. A frame lasts frameInterval ms of summed deltas.
 */
public class SpriteAnimation implements Disposable {

    public enum Type {
        /** Forward to the last frame, back to the first, a random wait, and again until stop(). */
        CYCLIC_BACK_WITH_RANDOM_WAIT,
        /** Forward to the last frame, held for the random wait, back to the first, then stopped. */
        SINGLE_BACK_WITH_RANDOM_WAIT,
        /** Forward to the last frame and held there until triggerSingleBack(); stopped at the first. */
        SINGLE_BACK_ON_TRIGGER
    }

    public enum Dir {
        FWD, BACK
    }

    private Bitmap[] frames;

    private final Type type;

    private final int frameInterval;

    private int minWait, maxWait;

    private final SpriteAnimationListener listener;

    private final Random random = new Random();

    private int index = 0;

    private Dir dir = Dir.FWD;

    private int frameTime = 0;

    private int wait;

    private int waitedTime = 0;

    private boolean waiting = false;

    /**
     * A new animation starts out stopped, so update() does nothing until start() or startAt() is
     * called.
     */
    private boolean stopped = true;

    public SpriteAnimation(Bitmap[] frames, Type type, int frameInterval, int minWait, int maxWait,
            SpriteAnimationListener listener) {
        this.frames = frames;
        this.type = type;
        this.frameInterval = frameInterval;
        this.minWait = minWait;
        this.maxWait = maxWait;
        this.listener = listener;
        // A wait is picked at construction so that the first pause has a length even before any
        // cycle completes.
        resetRandomWait();
    }

    public void start() {
        startAt(0);
    }

    /**
     * Starting always resets the direction to forward and clears any pending wait, so a BACK set
     * earlier is lost.
     */
    public void startAt(int index) {
        this.index = index;
        dir = Dir.FWD;
        frameTime = 0;
        waiting = false;
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setDir(Dir dir) {
        this.dir = dir;
    }

    public void triggerSingleBack() {
        dir = Dir.BACK;
    }

    /** Picks and keeps a new wait in [minWait, maxWait). */
    public void resetRandomWait() {
        // nextInt excludes its bound, so 800 and 1500 give a wait from 800 to 1499. Equal or
        // inverted bounds give exactly minWait.
        wait = maxWait > minWait ? minWait + random.nextInt(maxWait - minWait) : minWait;
    }

    public int resetRandomWait(int minWait, int maxWait) {
        this.minWait = minWait;
        this.maxWait = maxWait;
        resetRandomWait();
        return wait;
    }

    public void update(int delta) {
        if (stopped) {
            return;
        }
        // While waiting, the deltas only count toward the wait. When the wait ends, frameTime is
        // zeroed, so the overshoot does not carry into the frames and that tick advances nothing.
        if (waiting) {
            waitedTime += delta;
            if (waitedTime >= wait) {
                waiting = false;
                frameTime = 0;
            }
            return;
        }
        frameTime += delta;
        // One large delta can step several frames. For example, with an interval of 100, a delta
        // of 250 steps twice and leaves 50. The loop stops early once a step starts a wait or
        // stops the animation.
        while (!stopped && !waiting && frameTime >= frameInterval) {
            frameTime -= frameInterval;
            step();
        }
    }

    private void startWait() {
        waiting = true;
        waitedTime = 0;
    }

    private void step() {
        int last = frames.length - 1;
        if (dir == Dir.FWD) {
            // The index is clamped at the last frame. A single-frame animation therefore reaches
            // its turning point on its first step.
            if (index < last) {
                index++;
            }
            if (index == last) {
                // SINGLE_BACK_ON_TRIGGER stays forward at the last frame, and every further step
                // leaves it there until triggerSingleBack() turns it around.
                if (type == Type.CYCLIC_BACK_WITH_RANDOM_WAIT) {
                    dir = Dir.BACK;
                } else if (type == Type.SINGLE_BACK_WITH_RANDOM_WAIT) {
                    dir = Dir.BACK;
                    startWait();
                }
            }
        } else {
            if (index > 0) {
                index--;
            }
            if (index == 0) {
                // With 4 frames, a cyclic run goes 0, 1, 2, 3, 2, 1, 0, then pauses for a freshly
                // drawn wait and starts over.
                if (type == Type.CYCLIC_BACK_WITH_RANDOM_WAIT) {
                    dir = Dir.FWD;
                    resetRandomWait();
                    startWait();
                } else {
                    // Reaching frame 0 stops both single types. The listener must be non-null for
                    // them, because it is called without a check.
                    stopped = true;
                    if (type == Type.SINGLE_BACK_WITH_RANDOM_WAIT) {
                        listener.singleAnimationWithBackStopped();
                    } else {
                        listener.singleAnimationWithTriggerStopped();
                    }
                }
            }
        }
    }

    public void draw(int x, int y, Canvas canvas) {
        canvas.drawBitmap(frames[index], x, y, null);
    }

    public int currentSpriteIndex() {
        return index;
    }

    public Bitmap currentSprite() {
        return frames[index];
    }

    @Override
    public void dispose() {
        for (Bitmap frame : frames) {
            // Each frame bitmap is recycled here.
            frame.recycle();
        }
    }
}
