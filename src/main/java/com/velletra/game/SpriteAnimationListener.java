/*
 * Callback for the single-run SpriteAnimation types, called once each time such an animation
 * reaches frame 0 and stops.
 */
package com.velletra.game;

/**
 * Told when a single animation has come back to its first frame and stopped.
 */
public interface SpriteAnimationListener {
    void singleAnimationWithTriggerStopped();

    void singleAnimationWithBackStopped();
}
