package jp.belranex.LIB.widget;

import android.content.Context;

import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;

public abstract class Widget {

    protected int offsetX = 0;
    protected int offsetY = 0;
    protected String name = null;
    protected Widget parent = null;
    protected int order = 0;
    private float width = 0;
    private float height = 0;

    public abstract void onUpdate();
    public abstract void render(GameCanvas context, RenderHelper renderHelper);
    public abstract void animate(GameCanvas context, RenderHelper renderHelper, long tick_time);

    public void onAttach(Context context) { }
    public void onDetach(Context context) { }

    public final String getName() {
        return name;
    }
    public final Widget getParent() {
        return parent;
    }

    public final void clearName() {
        name = null;
    }
    public final void clearParent() {
        parent = null;
    }

    /**
     * Stores the order and shifts the given position back by the widget's own size; the int cast
     * drops fractions, e.g. posX 100 with width 30.5 gives offsetX 69.
     */
    public final void setPosition(int order, int posX, int posY) {
        this.order = order;
        offsetX = (int)(posX - getWidth());
        offsetY = (int)(posY - getHeight());
    }
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
}
