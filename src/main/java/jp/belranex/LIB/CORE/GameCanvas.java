/*
 * A plain View with a transparent background whose visibility follows the game. pause makes it
 * invisible but keeps its layout space, resume shows it again, and release takes it out of layout
 * with GONE.
 */
package jp.belranex.LIB.CORE;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The transparent view over the GL view that the scenes are handed each frame. It draws nothing
 * of its own (the scenes draw through their RenderHelper), so it only shows while the game runs.
 */
public class GameCanvas extends View {
    public GameCanvas(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Called on the update thread before each frame; nothing of the overlay changes per frame.
     */
    public void beginFrame() {
    }

    public void pause() {
        setVisibility(INVISIBLE);
    }

    public void resume() {
        setVisibility(VISIBLE);
    }

    public void release() {
        setVisibility(GONE);
    }
}
