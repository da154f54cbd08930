/*
 * Contract for objects that hold resources and are freed once, when their owning screen is
 * disposed.
 */
package com.velletra.game;

/**
 * Something a screen frees when it is disposed, such as a button or an animation.
 */
public interface Disposable {
    void dispose();
}
