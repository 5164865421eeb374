/*
 * Abstract base for a screen element that subclasses load, update and release against a GameCanvas
 * and RenderHelper. Subclasses set name and nextScene, and callers read them through the final
 * getters and reset them with the clear methods. setTouch stores the latest touch state and
 * position in protected fields for subclasses to read.
 */
package jp.belranex.LIB.widget;

import android.content.Context;

import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;

public abstract class Widget {

    protected int touchX = 0;
    protected int touchY = 0;
    protected String name = null;
    protected Widget nextScene = null;
    protected int touchState = 0;
    private float width = 0;
    private float height = 0;

    public abstract void release();
    public abstract void load(GameCanvas canvas, RenderHelper renderHelper);
    public abstract void update(GameCanvas canvas, RenderHelper renderHelper, long tick_time);

    public void onPause(Context context) { }
    public void onResume(Context context) { }

    public final String getName() {
        return name;
    }
    public final Widget getNextScene() {
        return nextScene;
    }

    public final void clearName() {
        name = null;
    }
    public final void clearNextScene() {
        nextScene = null;
    }

    /**
     * Stores the touch state and shifts the given position back by the widget's own size; the int
     * cast drops fractions, e.g. posX 100 with width 30.5 gives touchX 69.
     */
    public final void setTouch(int touchState, int posX, int posY) {
        this.touchState = touchState;
        touchX = (int)(posX - getWidth());
        touchY = (int)(posY - getHeight());
    }
	/**
	 * Width and height stay 0 here and have no setter, so unless a subclass overrides these
	 * getters, setTouch leaves positions unchanged.
	 */
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
}
