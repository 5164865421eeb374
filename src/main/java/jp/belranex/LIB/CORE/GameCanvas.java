package jp.belranex.LIB.CORE;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The transparent view over the GL view that the scenes are handed each frame. It draws nothing
 * itself; a frame asks it to redraw only while the game runs.
 */
public class GameCanvas extends View {
    private boolean running = true;

    public GameCanvas(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void beginFrame() {
        if (running) {
            postInvalidate();
        }
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void release() {
        running = false;
    }
}
