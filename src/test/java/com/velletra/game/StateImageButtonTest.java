/*
 * Checks StateImageButton's placement, hit testing and state bitmaps with blank 40x20 bitmaps
 * passed in the order normal, pressed and then, optionally, locked.
 */
package com.velletra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateImageButtonTest {

    private final Bitmap normal = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    private final Bitmap pressed = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    private final Bitmap locked = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);

    @Test
    public void showsItsStateAndIsHitInsideItsRect() {
        // Placed at (10, 5), a 40x20 bitmap gives the rect (10, 5, 50, 25); the touched checks
        // show that the left and top edges count as hits, but x 50 on the right and y 25 at the
        // bottom do not.
        StateImageButton button = StateImageButton.create(new Bitmap[] { normal, pressed }, 10, 5, false);
        assertEquals(new Rect(10, 5, 50, 25), button.rect());
        assertSame(normal, button.bitmap());
        button.setPressed(true);
        assertSame(pressed, button.bitmap());
        assertTrue(button.touched(10, 5));
        assertTrue(button.touched(49, 24));
        assertFalse(button.touched(50, 10));
        assertFalse(button.touched(20, 25));
        assertFalse(button.touched(9, 10));
    }

    @Test
    public void lockedShowsItsLockedBitmapWhereGiven() {
        // Passing true as the last argument locks the button, and a locked button shows the third
        // bitmap even while pressed; given only two bitmaps, the unpressed locked button shows the
        // normal one.
        StateImageButton button = StateImageButton.create(new Bitmap[] { normal, pressed, locked }, 0, 0, true);
        assertTrue(button.isLocked());
        button.setPressed(true);
        assertSame(locked, button.bitmap());
        StateImageButton withoutLockedBitmap = StateImageButton.create(new Bitmap[] { normal, pressed }, 0, 0, true);
        assertSame(normal, withoutLockedBitmap.bitmap());
    }
}
