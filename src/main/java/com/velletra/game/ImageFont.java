/*
 * Bitmap font loader and renderer. The constructor decodes the atlas and parses the BMFont text
 * descriptor line by line: the common line gives the line height and each char line becomes a
 * Glyph keyed by its id. width() and wrap() measure with the glyph advances minus the outline, and
 * write() uses the same spacing to place the lines centred on a point, tinting them with a colour
 * filter.
 */
package com.velletra.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bitmap font: glyphs cut from an atlas drawable as its BMFont text descriptor (a raw resource)
 * places them. The glyphs are light, so write() tints them with the given colour.
 */
public class ImageFont {

    /**
     * source is the glyph's rectangle in the atlas. The offsets place it relative to the pen and
     * the line top, and xadvance still includes the outline on both sides.
     */
    private static class Glyph {
        Rect source;
        int xoffset, yoffset, xadvance;
    }

    private final Bitmap atlas;

    private final SparseArray<Glyph> glyphs = new SparseArray<Glyph>();

    private int lineHeight;

    /** The outline drawn around each glyph in the atlas; the spacing leaves it out. */
    private final int outlineWidth;

    public ImageFont(Context context, Resources resources, int atlasId, int descriptorId, int outlineWidth) {
        this.outlineWidth = outlineWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the atlas pixels at the coordinates the descriptor
        // gives. A scaled decode would misalign every source rectangle.
        options.inScaled = false;
        atlas = BitmapFactory.decodeResource(resources, atlasId, options);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(descriptorId), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Map<String, Integer> values = values(line);
                    // Only common and char lines are used. Lines of any other kind, such as info,
                    // page or kerning, are read and ignored.
                    if (line.startsWith("common ")) {
                        lineHeight = values.get("lineHeight");
                    } else if (line.startsWith("char ")) {
                        Glyph glyph = new Glyph();
                        int x = values.get("x");
                        int y = values.get("y");
                        glyph.source = new Rect(x, y, x + values.get("width"), y + values.get("height"));
                        glyph.xoffset = values.get("xoffset");
                        glyph.yoffset = values.get("yoffset");
                        glyph.xadvance = values.get("xadvance");
                        // Glyphs are keyed by the id field, the character code, which advance()
                        // and write() look up with the char itself. A repeated id replaces the
                        // earlier glyph.
                        glyphs.put(values.get("id"), glyph);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so a missing descriptor fails at
            // construction rather than at draw time.
            throw new IllegalStateException("Cannot read font descriptor " + descriptorId, e);
        }
    }

    /** The numeric key=value pairs of a descriptor line. */
    private static Map<String, Integer> values(String line) {
        Map<String, Integer> values = new HashMap<String, Integer>();
        // The line is split on runs of spaces, so "x=12  y=4" gives x=12 and y=4. Pairs without
        // '=' and pairs that start with it are skipped, as are values that do not parse as ints.
        for (String pair : line.split(" +")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    values.put(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 1)));
                } catch (NumberFormatException e) {
                    // a text value such as face="..."
                }
            }
        }
        return values;
    }

    private int advance(char c) {
        Glyph glyph = glyphs.get(c);
        // A character missing from the font adds no width, and write() skips it too. For example,
        // xadvance 20 with an outline of 2 advances the pen by 16.
        return glyph == null ? 0 : glyph.xadvance - 2 * outlineWidth;
    }

    int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(text.charAt(i));
        }
        return width;
    }

    /**
     * Breaks the text at spaces into lines no wider than maxWidth. A single word wider than that
     * keeps a line of its own.
     */
    public String[] wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<String>();
        String line = "";
        // The text is trimmed and then split on runs of spaces, so empty text yields one empty
        // line. For example, with words of width 40 and a space of width 10, a maxWidth of 100
        // gives the line "a b" at width 90 and moves the third word to a new line.
        for (String word : text.trim().split(" +")) {
            String longer = line.length() == 0 ? word : line + " " + word;
            // The non-empty check lets the first word of a line in regardless of its width. This
            // is what keeps an over-wide word on a line of its own instead of producing an empty
            // line.
            if (line.length() > 0 && width(longer) > maxWidth) {
                lines.add(line);
                line = word;
            } else {
                line = longer;
            }
        }
        // The line being built is always added at the end, so the result is never empty.
        lines.add(line);
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Draws the lines centred on (x, y), each centred on x, in the given colour.
     */
    public void write(Canvas canvas, String[] lines, int x, int y, int red, int green, int blue) {
        Paint paint = new Paint();
        // The filter multiplies each channel by the colour and adds nothing. White glyph pixels
        // therefore come out as exactly the given colour, and darker pixels come out
        // proportionally darker.
        paint.setColorFilter(new LightingColorFilter(Color.rgb(red, green, blue), 0));
        // The block of lines is centred vertically. For example, 3 lines of height 30 at y 200
        // start at top 200 - 45 = 155, and the integer division drops half a pixel when the
        // product is odd.
        int top = y - lines.length * lineHeight / 2;
        for (String line : lines) {
            // width() excludes the outlines, so the pen starts one outline width further left to
            // let the first glyph's outline fall outside the measured span. For example, width 100
            // at x 240 with an outline of 2 starts at 188.
            int penX = x - width(line) / 2 - outlineWidth;
            for (int i = 0; i < line.length(); i++) {
                Glyph glyph = glyphs.get(line.charAt(i));
                if (glyph == null) {
                    continue;
                }
                int left = penX + glyph.xoffset;
                int glyphTop = top + glyph.yoffset;
                canvas.drawBitmap(atlas, glyph.source,
                        new Rect(left, glyphTop, left + glyph.source.width(), glyphTop + glyph.source.height()), paint);
                // The pen advances by the same amount as advance(), so the drawn line matches what
                // width() measured.
                penX += glyph.xadvance - 2 * outlineWidth;
            }
            top += lineHeight;
        }
    }
}
