/*
 * Values TextRenderer only reads: lineSpacing is added to each line's height, and the scales go to
 * its sprite.
 */
package jp.belranex.LIB.CORE;

/**
 * Line layout of a TextRenderer: extra pixels between lines and the scale of the drawn text.
 */
public class TextLayout {
    final int lineSpacing;
    final float scaleX;
    final float scaleY;

    public TextLayout(int lineSpacing, float scaleX, float scaleY) {
        this.lineSpacing = lineSpacing;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
