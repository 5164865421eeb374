package jp.belranex.Entry;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.LIB.widget.Widget;
import jp.belranex.sprite.RenderHelper;

/**
 * Runs the scenes. A scene that the current one names as its parent takes over at the next
 * loadResources: the old scene gets onAttach (pause) and onUpdate (release), the new one render
 * (load) and onDetach (resume, with the Context). Each update hands the touch to the scene with
 * setPosition and animates it at the running time.
 */
class MessageLayer {
    private final RenderHelper helper = new RenderHelper();
    private Widget current = null;
    private Widget pending;
    private long time = 0;
    private int width = 0, height = 0;

    MessageLayer(Widget first) {
        pending = first;
    }

    void loadResources(Context context, GameCanvas canvas) {
        if (pending == null) {
            return;
        }
        if (current != null) {
            current.onAttach(context);
            current.onUpdate();
        }
        current = pending;
        pending = null;
        current.render(canvas, helper);
        current.onDetach(context);
        helper.markNeedsSort();
        helper.requestRedraw();
    }

    String update(GameCanvas canvas, long delta, int x, int y, int p) {
        if (current == null) {
            return null;
        }
        time += delta;
        current.setPosition(p, x, y);
        current.animate(canvas, helper, time);
        Widget next = current.getParent();
        if (next != null) {
            current.clearParent();
            pending = next;
        }
        return current.getName();
    }

    void draw(GL10 gl) {
        helper.draw(gl, width, height);
    }

    boolean isDirty() {
        return helper.isRedrawRequested();
    }

    void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void pause(Context context) {
        if (current != null) {
            current.onAttach(context);
        }
    }

    void resume(Context context) {
        if (current != null) {
            current.onDetach(context);
        }
    }

    void release() {
        if (current != null) {
            current.onUpdate();
            current = null;
        }
        pending = null;
        helper.releaseAll();
    }
}
