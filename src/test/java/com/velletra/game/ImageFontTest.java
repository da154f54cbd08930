/*
 * Checks ImageFont.wrap under Robolectric with the real font resources. The limit is taken from
 * the font's own width of "one two", so the expected breaks follow from the loaded glyph sizes.
 */
package com.velletra.game;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.talvoro.hr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFontTest {

    @Test
    public void wrapBreaksAtSpacesIntoLinesNoWiderThanTheWidth() {
        Context context = RuntimeEnvironment.getApplication();
        ImageFont font = new ImageFont(context, context.getResources(), R.drawable.font, R.raw.w320x_font_fnt, 1);
        int width = font.width("one two");
        assertArrayEquals(new String[] { "one two", "three" }, font.wrap("one two three", width));
        // One pixel narrower than "one two" forces a break after every word, and the doubled space
        // yields no empty line.
        assertArrayEquals(new String[] { "one", "two", "three" }, font.wrap("one  two three", width - 1));
        assertArrayEquals(new String[] { "one two three" }, font.wrap(" one two three ", 1000));
        // A word wider than the limit is kept whole on its own line rather than cut.
        assertArrayEquals(new String[] { "unbreakable" }, font.wrap("unbreakable", 5));
    }
}
