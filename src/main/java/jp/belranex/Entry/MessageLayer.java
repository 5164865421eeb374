/*
 * Holds one running Widget scene and one queued scene, and swaps them only in loadResources, so a
 * scene is loaded and released there and never in the middle of update. update adds to the shared
 * running time, passes on the touch and queues any nextScene the scene set. One RenderHelper
 * serves every scene: draw renders it, and each swap marks it for sorting and redraw.
 */
package jp.belranex.Entry;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.LIB.widget.Widget;
import jp.belranex.sprite.RenderHelper;

/**
 * Runs the scenes. A scene that the current one names as its nextScene takes over at the next
 * loadResources: the old scene gets onPause and release, the new one load and onResume (with the
 * Context). Each update hands the touch to the scene with setTouch and updates it at the running
 * time.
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
        // Nothing is queued, so the running scene stays and a call every frame costs nothing.
        if (pending == null) {
            return;
        }
        if (current != null) {
            current.onPause(context);
            current.release();
        }
        current = pending;
        pending = null;
        current.load(canvas, helper);
        current.onResume(context);
        helper.markNeedsSort();
        helper.requestRedraw();
    }

    String update(GameCanvas canvas, long delta, int x, int y, int p) {
        if (current == null) {
            return null;
        }
        // Deltas add up, so time is the total the caller has passed in: 16 then 17 gives 33.
        time += delta;
        current.setTouch(p, x, y);
        current.update(canvas, helper, time);
        Widget next = current.getNextScene();
        if (next != null) {
            // Cleared so the same request is not queued again on the next update; the swap itself
            // waits for loadResources.
            current.clearNextScene();
            pending = next;
        }
        // Returns null only when no scene is running.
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
            current.onPause(context);
        }
    }

    void resume(Context context) {
        if (current != null) {
            current.onResume(context);
        }
    }

    void release() {
        if (current != null) {
            current.release();
            current = null;
        }
        pending = null;
        helper.releaseAll();
    }
}
