/*
 * Wraps a TextRenderer with a fixed z order. The constructors build a layout and a font from their
 * arguments, using the default typeface unless one is given, and create the renderer at 0,0. draw,
 * update and setText forward to the renderer, and setText always passes 0L. After dispose the
 * renderer is null, so none of these may be called again.
 */
package jp.brironor.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import jp.belranex.LIB.CORE.TextFont;
import jp.belranex.LIB.CORE.TextLayout;
import jp.belranex.LIB.CORE.TextRenderer;
import jp.belranex.sprite.RenderHelper;

/**
 * テキスト描画コントローラ
 */
public class TextLabel {
    private TextRenderer renderer = null;
    private int zOrder = 0;

    public TextLabel(RenderHelper renderHelper, int zOrder, int color, int size, Paint.Align align, int lineSpacing, float speed){
        Typeface typeface = Typeface.DEFAULT;
        init(renderHelper, zOrder, color, size, align, lineSpacing, speed, typeface);
    }
    public TextLabel(RenderHelper renderHelper, int zOrder, int color, int size, Paint.Align align, int lineSpacing, float speed, Typeface typeface){
        init(renderHelper, zOrder, color, size, align, lineSpacing, speed, typeface);
    }

    private void init(RenderHelper renderHelper, int zOrder, int color, int size, Paint.Align align, int lineSpacing, float speed, Typeface typeface){
        // Line spacing goes into the layout; the two 1.0f factors are the same for every label.
        TextLayout style = new TextLayout(lineSpacing, 1.0f, 1.0f);
        TextFont font = new TextFont(color, size, typeface, align);
        // The renderer starts at 0,0. The z order is kept so every draw() passes it again.
        renderer = new TextRenderer(renderHelper, 0, 0, zOrder, speed, style, font);
        this.zOrder = zOrder;
    }

    public void dispose(){
        if(renderer != null){
            renderer.dispose();
            renderer = null;
        }
    }
    public void draw(int posX, int posY){
        renderer.draw(posX, posY, zOrder);
    }
    public void update(long time){
        renderer.update(time);
    }
    public void setText(String text){
        renderer.setText(text, 0L);
    }
}
