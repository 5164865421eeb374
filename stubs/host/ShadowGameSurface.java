/*
 * Stand-in for the GL thread of android.opengl.GLSurfaceView under Robolectric, whose own GL
 * thread waits forever for a surface. It calls the game's own Renderer with a StandInGL: the
 * surface is created and sized to the display on resume, a frame is drawn on each render request
 *, and queued events run at once.
 */
package host;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGameSurface extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private final GL10 gl = StandInGL.create();
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean resumed = false;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        // The mode is only stored here, and frames come from requestRender alone, whereas
        // Android's continuous mode redraws without being asked.
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    @Override
    protected void onResume() {
        resumed = true;
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, metrics.widthPixels, metrics.heightPixels);
    }

    @Implementation
    @Override
    protected void onPause() {
        resumed = false;
    }

    @Implementation
    protected void requestRender() {
        if (resumed) {
            renderer.onDrawFrame(gl);
        }
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        // Runs the event at once on the caller's thread, unlike Android, which queues it for the
        // GL thread.
        event.run();
    }
}
