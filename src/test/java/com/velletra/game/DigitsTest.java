/*
 * Robolectric tests for two digit widgets. The first checks how Digits splits a value into its two
 * digits and how it clamps out-of-range values, by reading back coloured pixels. The second checks
 * that CountDownDigits counts down 60 s of wall-clock time, and only while counting is on.
 */
package com.velletra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.cynetec.hr.CountDownDigits;
import com.cynetec.hr.Digits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DigitsTest {

    /** The tens and units digit that Digits draws for value, each bitmap n filled with colour n. */
    private static String drawn(int value) {
        // Digit bitmap n is 2 by 1 pixels with a red value of n*20, so dividing a pixel's red
        // value by 20 recovers which digit was drawn there.
        Bitmap[] digits = new Bitmap[10];
        for (int n = 0; n < 10; n++) {
            digits[n] = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
            digits[n].eraseColor(Color.rgb(n * 20, 0, 0));
        }
        Digits drawer = new Digits(null);
        drawer.setDigits(digits);
        Bitmap target = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        drawer.draw(new Canvas(target), 4, 0, value);
        // The two digits are 2 pixels wide each, drawn at x 4. The test expects the tens digit
        // over pixel 3 and the units digit over pixel 5, which means the pair is centred on x.
        return Color.red(target.getPixel(3, 0)) / 20 + "" + Color.red(target.getPixel(5, 0)) / 20;
    }

    @Test
    public void digitsSplitTensAndUnitsAndDrawNinetyNineOutOfRange() {
        assertEquals("23", drawn(23));
        assertEquals("07", drawn(7));
        // Values above 99 and below 0 are both expected to show as 99.
        assertEquals("99", drawn(150));
        assertEquals("99", drawn(-5));
    }

    @Test
    public void countDownCountsRealTimeOnlyWhileCountingAndGivesTheElapsedSeconds() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        CountDownDigits digits = new CountDownDigits(null, resources);
        digits.init();
        // Updating before counting is enabled must leave the full 60000 ms in place.
        digits.update(301);
        assertEquals(60000, digits.getCountValue());
        digits.setCount(true);
        digits.reset();
        Thread.sleep(1100);
        // The count follows the 1.1 s of real time that passed, not the 301 ms delta, so the value
        // must land between 58000 and 58900.
        digits.update(301);
        assertTrue(digits.getCountValue() <= 58900 && digits.getCountValue() > 58000);
        assertEquals(1, digits.getResult());
        // The displayed seconds 58 are split into a tens digit of 5 and a units digit of 8, while
        // the result reports 1 whole second elapsed.
        assertEquals(5, GameTestBase.get(digits, "bigSec"));
        assertEquals(8, GameTestBase.get(digits, "smallSec"));
        // With counting off, a further update must leave the value unchanged.
        digits.setCount(false);
        long count = digits.getCountValue();
        digits.update(301);
        assertEquals(count, digits.getCountValue());
    }
}
