package jp.brironor.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import jp.belranex.LIB.CORE.TextLayout;
import jp.belranex.LIB.CORE.TextRenderer;
import jp.belranex.sprite.RenderHelper;

/**
 * テキスト描画コントローラ
 */
public class TextLabel {
    private TextRenderer renderer = null;
    private int maxWidth = 0;

    /**
     * Same as the other constructor with Typeface.DEFAULT.
     */
    public TextLabel(RenderHelper renderHelper, int width, int color, int size, Paint.Align align, int lineSpacing, float alpha){
        Typeface typeface = Typeface.DEFAULT;
        init(renderHelper, width, color, size, align, lineSpacing, alpha, typeface);
    }
    public TextLabel(RenderHelper renderHelper, int width, int color, int size, Paint.Align align, int lineSpacing, float alpha, Typeface typeface){
        init(renderHelper, width, color, size, align, lineSpacing, alpha, typeface);
    }

    private void init(RenderHelper renderHelper, int width, int color, int size, Paint.Align align, int lineSpacing, float alpha, Typeface typeface){
        TextLayout style = new TextLayout(lineSpacing, 1.0f, 1.0f);
        jp.belranex.LIB.CORE.TextFont font = new jp.belranex.LIB.CORE.TextFont(color, size, typeface, align);
        // The renderer starts at 0,0. The width is kept so every draw() passes it as the wrap
        // width.
        renderer = new TextRenderer(renderHelper, 0, 0, width, alpha, style, font);
        maxWidth = width;
    }

    /**
     * A second call does nothing. draw, update and setText must not be called afterwards, because
     * renderer is null.
     */
    public void dispose(){
        if(renderer != null){
            renderer.dispose();
            renderer = null;
        }
    }
    public void draw(int posX, int posY){
        renderer.draw(posX, posY, maxWidth);
    }
    public void update(long deltaTime){
        renderer.update(deltaTime);
    }
    public void setText(String text){
        renderer.setText(text, 0L);
    }
}
