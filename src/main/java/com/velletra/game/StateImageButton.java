/*
 * Image button that stores its hit rectangle and up to three bitmaps, and chooses which one to
 * draw from its pressed and locked flags. The owning screen sets the pressed flag from its touch
 * handling, tests hits with touched(), and draws with draw().
 */
package com.velletra.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * An image button with a normal, a pressed and, where given, a locked bitmap.
 */
public class StateImageButton implements Disposable {

    private Bitmap[] states;

    private Rect rect;

    private boolean pressed = false;

    private boolean locked;

    private StateImageButton(Bitmap[] states, Rect rect, boolean locked) {
        this.states = states;
        this.rect = rect;
        this.locked = locked;
    }

    /**
     * states[0] is normal, states[1] pressed and states[2], where given, locked. The button takes
     * the size of states[0] at (x, y).
     */
    public static StateImageButton create(Bitmap[] states, int x, int y, boolean locked) {
        // The hit rectangle takes its size from the normal bitmap alone. The pressed and locked
        // bitmaps are drawn from the same top-left corner but do not change the area that
        // touched() tests.
        Rect rect = new Rect(x, y, x + states[0].getWidth(), y + states[0].getHeight());
        return new StateImageButton(states, rect, locked);
    }

    public Rect rect() {
        return rect;
    }

    public Bitmap bitmap() {
        // The locked state wins over pressed. A locked button given only two bitmaps still shows
        // its normal or pressed image.
        if (locked && states.length > 2) {
            return states[2];
        }
        return pressed ? states[1] : states[0];
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap(), rect.left, rect.top, null);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean touched(int x, int y) {
        // Rect.contains counts the left and top edges but not the right and bottom ones. A
        // 100-wide button at x 10 therefore hits on x from 10 to 109.
        return rect.contains(x, y);
    }

    @Override
    public void dispose() {
        for (Bitmap state : states) {
            // Every state bitmap is recycled here.
            state.recycle();
        }
    }
}
