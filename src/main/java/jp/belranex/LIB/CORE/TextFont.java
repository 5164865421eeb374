/*
 * Holds an anti-aliased Paint set from the colour, size and typeface, plus the wanted alignment.
 * TextRenderer applies that alignment itself rather than through the Paint.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Colour (ARGB), size in pixels, typeface and alignment of a TextRenderer's text.
 */
public class TextFont {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint.Align align;

    public TextFont(int color, int size, Typeface typeface, Paint.Align align) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        this.align = align;
    }
}
