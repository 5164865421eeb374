/*
 * Wraps GLSurfaceView calls under game-side names. attachRenderer must run before the view is
 * shown, because GLSurfaceView takes its config chooser and renderer only once.
 */
package jp.belranex.LIB.CORE;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL surface: a translucent RGBA config, so the views behind it show through.
 */
public class MyGLSurfaceView extends GLSurfaceView {
    public MyGLSurfaceView(Context context) {
        super(context);
    }

    public void preserveContext(boolean preserve) {
        setPreserveEGLContextOnPause(preserve);
    }

    public void attachRenderer(Renderer renderer) {
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil. The chooser must be set before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(renderer);
    }

    public void applyRenderMode(int mode) {
        setRenderMode(mode);
    }

    public void pauseSurface() {
        onPause();
    }

    public void resumeSurface() {
        onResume();
    }

    /**
     * Asks for one frame in RENDERMODE_WHEN_DIRTY.
     */
    public void refresh() {
        requestRender();
    }
}
