/*
 * Builds a texture only when the text changes. setText measures each line, draws the lines into an
 * ARGB bitmap, registers it with TextureManager under a name unique to this renderer and points a
 * UniqueSprite at it. draw and place move the sprite so the alignment anchor stays at (x, y)
 * whatever the bitmap width. update raises the sprite's alpha step by step after each new text,
 * and dispose drops the texture reference and clears the sprite.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.UniqueSprite;

/**
 * Draws its text with Paint into a bitmap that TextureManager shows as one sprite. (x, y) is the
 * anchor of the first line's top, left, centre or right by the font's alignment; z is the sprite's
 * z order. With a speed above 0 a new text fades in by that much each update; 0 shows it at once.
 */
public class TextRenderer {
    /** Texture names are "text:" + serial + ":" + text, so two renderers never share one. */
    private static int serial = 0;

    private final UniqueSprite sprite;
    private final float speed;
    private final TextLayout layout;
    private final TextFont font;
    private final String prefix;
    private String textureName = null;
    private int x, y, bitmapWidth = 0;
    private float shown = 1.0f;

    public TextRenderer(RenderHelper helper, int x, int y, int z, float speed, TextLayout layout, TextFont font) {
        // Synchronised, so renderers built on different threads get distinct serials.
        synchronized (TextRenderer.class) {
            prefix = "text:" + (++serial) + ":";
        }
        this.speed = speed;
        this.layout = layout;
        this.font = font;
        sprite = new UniqueSprite(helper, false);
        sprite.setScaleX(layout.scaleX).setScaleY(layout.scaleY);
        draw(x, y, z);
    }

    public void draw(int x, int y, int z) {
        this.x = x;
        this.y = y;
        sprite.setZOrder(z);
        place();
    }

    private void place() {
        int left = x;
        if (font.align == Paint.Align.CENTER) {
            // Centre alignment: a bitmap 120 pixels wide anchored at x = 200 starts at 140.
            left = x - bitmapWidth / 2;
        } else if (font.align == Paint.Align.RIGHT) {
            left = x - bitmapWidth;
        }
        sprite.setPosX(left).setPosY(y);
    }

    public void update(long time) {
        if (shown < 1.0f) {
            // With speed 0.25, the four updates after setText give alpha 63, 127, 191 and 255.
            shown = Math.min(1.0f, shown + speed);
            sprite.setAlpha((int) (255 * shown));
        }
    }

    public void setText(String text, long time) {
        // The text matches the current texture, so nothing is rebuilt.
        if (textureName != null && textureName.equals(prefix + text)) {
            return;
        }
        releaseTexture();
        bitmapWidth = 0;
        if (text == null || text.isEmpty()) {
            sprite.setVisible(false);
            return;
        }
        Paint paint = font.paint;
        // Limit -1 keeps trailing empty strings, so "a\n" gives two lines.
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The height runs from ascent (negative) to descent, rounded up, plus the spacing. Ascent
        // -28.4 and descent 7.2 with spacing 4 give 36 + 4 = 40.
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent) + layout.lineSpacing;
        for (String line : lines) {
            bitmapWidth = Math.max(bitmapWidth, (int) Math.ceil(paint.measureText(line)));
        }
        // At least 1 pixel wide, since createBitmap rejects a zero width; text of only newlines
        // would otherwise measure 0.
        bitmapWidth = Math.max(bitmapWidth, 1);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, lineHeight * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The shared Paint draws left-aligned, and each line's offset below does the alignment
        // inside the bitmap.
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < lines.length; i++) {
            float lineWidth = paint.measureText(lines[i]);
            float left = font.align == Paint.Align.CENTER ? (bitmapWidth - lineWidth) / 2
                    : font.align == Paint.Align.RIGHT ? bitmapWidth - lineWidth : 0;
            // The baseline sits at the line's top minus the ascent, so the glyphs fall inside
            // their own line.
            canvas.drawText(lines[i], left, i * lineHeight - metrics.ascent, paint);
        }
        textureName = prefix + text;
        TextureManager.getInstance().loadBitmap(textureName, bitmap);
        // Each new text restarts the fade from zero when speed is above 0.
        shown = speed > 0 ? 0.0f : 1.0f;
        sprite.setTexture(textureName).setAlpha((int) (255 * shown)).setVisible(true);
        // Anchors the sprite again, because bitmapWidth has changed.
        place();
    }

    private void releaseTexture() {
        if (textureName != null) {
            TextureManager.getInstance().unload(textureName);
            textureName = null;
        }
    }

    public void dispose() {
        releaseTexture();
        sprite.clear();
    }
}
