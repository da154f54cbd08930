/*
 * Self-driving render loop: each onDraw measures the elapsed milliseconds and hands them to one
 * ScreenObject, and the frame's final invalidate() asks for the next frame. A screen queued with
 * setNextScreen takes over on the next frame, with the progress screen drawn for that one frame.
 * The current screen also receives touches and back presses.
 */
package com.velletra.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game loop. Each frame runs the current screen with the time since the last frame; while a
 * next screen is set, the progress screen shows for a frame and the next screen takes over.
 */
public class GameView extends View implements ShakeEventListener.OnShakeListener {

    private AbstractGameManager manager;

    private ScreenObject progressScreen;

    private ScreenObject nextScreen;

    private ScreenObject currentScreen;

    private long lastFrameTime = 0;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // The first frame gets a delta of 0 because lastFrameTime starts at 0. After that, frames
        // at 1000 and 1016 ms give 16.
        int delta = lastFrameTime > 0 ? (int) (now - lastFrameTime) : 0;
        lastFrameTime = now;

        // progressScreen must be set before any next screen is queued, or this branch throws a
        // NullPointerException. The new screen is initialised before the old one is disposed.
        // nextScreen is cleared before init(), so a screen that queues another from its init()
        // keeps that request for the following frame.
        if (nextScreen != null) {
            progressScreen.update(delta);
            progressScreen.draw(canvas);
            ScreenObject screen = nextScreen;
            nextScreen = null;
            screen.init();
            if (currentScreen != null) {
                currentScreen.dispose();
            }
            currentScreen = screen;
        } else if (currentScreen != null) {
            // The swap frame skips input and update for everyone, so the new screen first runs on
            // the frame after its init().
            currentScreen.input();
            currentScreen.update(delta);
            currentScreen.draw(canvas);
        }
        // This asks for another onDraw at once, which keeps the loop running; without it, frames
        // would come only when the system redraws the view.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that arrive before any screen is current are still consumed.
        if (currentScreen != null) {
            return currentScreen.onTouchEvent(event);
        }
        return true;
    }

    public void onBackPressed() {
        if (currentScreen != null) {
            currentScreen.onBackPressed();
        }
    }

    /** No screen of this game reacts to a shake. */
    @Override
    public void onShake() {
    }

    public void setManager(AbstractGameManager manager) {
        this.manager = manager;
    }

    public ScreenObject getProgressScreen() {
        return progressScreen;
    }

    public void setProgressScreen(ScreenObject progressScreen) {
        this.progressScreen = progressScreen;
    }

    public ScreenObject getNextScreen() {
        return nextScreen;
    }

    public void setNextScreen(ScreenObject nextScreen) {
        this.nextScreen = nextScreen;
    }

    public ScreenObject getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(ScreenObject currentScreen) {
        this.currentScreen = currentScreen;
    }
}
