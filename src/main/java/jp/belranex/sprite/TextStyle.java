/*
 * Mutable bundle of text, font name and path, Paint, offsets and size limits, all public.
 */
package jp.belranex.sprite;

import android.graphics.Paint;

public class TextStyle {
    public int offsetX = 0;
    public int offsetY = 0;
    public int maxWidth = 0;
    public int maxHeight = 0;
    public String text = null;
    public String fontName = null;
    public String fontPath = null;
    public Paint paint = null;
}
