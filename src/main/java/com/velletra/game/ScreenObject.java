/*
 * Life cycle that GameView drives: init once when the screen takes over, then input, update and
 * draw each frame, and dispose when it is replaced.
 */
package com.velletra.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A screen that GameView runs: init once, then input, update and draw each frame.
 */
public interface ScreenObject extends Disposable {
    void init();

    void update(int deltaTime);

    void draw(Canvas canvas);

    void input();

    void onBackPressed();

    boolean onTouchEvent(MotionEvent event);
}
