/*
 * Keeps one Texture record per id that TextureIds gives a name and counts the load and unload
 * calls against it. A record goes from named, to a decoded bitmap, to a GL texture id. Decoding
 * runs on whichever thread calls loadPending or draw. Uploads happen only on the GL thread, either
 * through a queued event or directly in draw, and freed GL ids are deleted at the next draw for
 * the same reason. Every public method and every queued upload takes the manager's lock. configure
 * sets the matrices for the surface, and draw then places each sprite in game units.
 */
package jp.belranex.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.Entry.BaseActivity;

/**
 * Textures by asset path, reference-counted: load and unload pair up, and the last unload frees
 * the texture. loadPending decodes what was loaded and uploads it on the GL thread, padded to
 * powers of two; a texture that a sprite names without a load is loaded on its first draw and
 * kept. draw shows one sprite in game coordinates, as configure maps them onto the surface.
 */
public class TextureManager {

    /**
     * Set by init and cleared by destroy, so getInstance returns null outside that span.
     */
    static TextureManager instance = null;

    public static void init() {
        instance = new TextureManager();
    }

    public static void destroy() {
        instance = null;
    }

    public static TextureManager getInstance() {
        return instance;
    }

    /**
     * refs comes from load and unload, and failed marks a decode that gave null. queued is set
     * while an upload event is pending, and glId stays 0 until the upload.
     */
    static class Texture {
        final String name;
        int refs = 0;
        Bitmap bitmap = null;
        boolean failed = false;
        boolean queued = false;
        int glId = 0;
        final TextureSize size = new TextureSize();

        Texture(String name) {
            this.name = name;
        }
    }

    final SparseArray<Texture> textures = new SparseArray<Texture>();
    /**
     * GL ids of unloaded textures, deleted at the next draw on the GL thread.
     */
    private final ArrayList<Integer> freed = new ArrayList<Integer>();
    private final SourceRect wholeImage = new SourceRect();
    /**
     * Four 2D corners as 8 floats of 4 bytes each, reused for every sprite. The buffer is direct
     * and in native order, as GL vertex pointers need.
     */
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private boolean linearFilter = true;
    private float scale = 1.0f;
    private boolean paused = false;

    /**
     * Creates the record on first use; names that map to the same id share one record.
     */
    private Texture get(String name) {
        int id = TextureIds.getId(name);
        Texture t = textures.get(id);
        if (t == null) {
            t = new Texture(name);
            textures.put(id, t);
        }
        return t;
    }

    public synchronized void load(String name) {
        get(name).refs++;
    }

    public synchronized void unload(String name) {
        int id = TextureIds.getId(name);
        Texture t = textures.get(id);
        // Unknown names are ignored. The record goes at the last release: after two loads, only
        // the second unload frees it.
        if (t != null && --t.refs <= 0) {
            textures.remove(id);
            if (t.glId != 0) {
                freed.add(t.glId);
            }
        }
    }

    /**
     * Loads a bitmap made at run time (text) under a name; unload frees it like any other.
     */
    public synchronized void loadBitmap(String name, Bitmap bitmap) {
        // Counts as one load, so each loadBitmap needs one unload.
        Texture t = get(name);
        t.refs++;
        setBitmap(t, bitmap);
    }

    private void setBitmap(Texture t, Bitmap bitmap) {
        t.bitmap = bitmap;
        t.failed = bitmap == null;
        if (bitmap != null) {
            t.size.imageWidth = bitmap.getWidth();
            t.size.imageHeight = bitmap.getHeight();
            // Takes the smallest power of two not below the size: 100 gives highestOneBit(199) =
            // 128, 128 gives highestOneBit(255) = 128, and 0 gives 1.
            t.size.textureWidth = Integer.highestOneBit(Math.max(1, t.size.imageWidth * 2 - 1));
            t.size.textureHeight = Integer.highestOneBit(Math.max(1, t.size.imageHeight * 2 - 1));
        }
    }

    private void decode(Texture t) {
        // Decodes at most once, and a failed decode is not retried.
        if (t.bitmap == null && !t.failed) {
            setBitmap(t, BaseActivity.loadBitmap(t.name));
        }
    }

    /**
     * Decodes every loaded texture and queues its upload on the GL thread.
     */
    public synchronized void loadPending(Context context, final GL10 gl, GLSurfaceView view) {
        // While paused nothing is decoded or queued; the first loadPending after resume catches
        // up.
        if (paused) {
            return;
        }
        for (int i = 0; i < textures.size(); i++) {
            final Texture t = textures.valueAt(i);
            decode(t);
            // queued stops a second event for the same texture from being posted before the first
            // runs.
            if (t.bitmap != null && t.glId == 0 && !t.queued && gl != null && view != null) {
                t.queued = true;
                view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Takes the same lock as every other method, so the record cannot change
                        // during the upload.
                        synchronized (TextureManager.this) {
                            upload(gl, t);
                        }
                    }
                });
            }
        }
    }

    /**
     * True when every loaded texture that could be decoded is on the GPU.
     */
    public synchronized boolean isReady() {
        for (int i = 0; i < textures.size(); i++) {
            Texture t = textures.valueAt(i);
            // A texture whose decode failed does not hold readiness back, but one not yet decoded
            // does.
            if (t.refs > 0 && !t.failed && t.glId == 0) {
                return false;
            }
        }
        return true;
    }

    private void upload(GL10 gl, Texture t) {
        t.queued = false;
        // Skips a texture that is already uploaded, not decoded, or unloaded since its event was
        // queued.
        if (t.glId != 0 || t.bitmap == null || t.refs <= 0) {
            return;
        }
        int w = t.size.imageWidth, h = t.size.imageHeight, tw = t.size.textureWidth;
        int[] row = new int[w];
        // Covers the whole padded texture. A direct buffer starts zeroed, so the padding is
        // transparent black.
        ByteBuffer pixels = ByteBuffer.allocateDirect(tw * t.size.textureHeight * 4);
        for (int y = 0; y < h; y++) {
            t.bitmap.getPixels(row, 0, w, 0, y, w, 1);
            // Rows start at the padded stride: in a 128-wide texture, row 1 of a 100-wide image
            // starts at byte 512.
            pixels.position(y * tw * 4);
            for (int argb : row) {
                // Reorders Android's ARGB int into the R, G, B, A bytes that GL_RGBA expects.
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        }
        pixels.position(0);
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        t.glId = ids[0];
        // The filter is read at upload time, so configure(boolean, float) affects only textures
        // uploaded after it.
        int filter = linearFilter ? GL10.GL_LINEAR : GL10.GL_NEAREST;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, t.glId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, tw, t.size.textureHeight, 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
    }

    /**
     * Image size of a loaded texture, 0 when it is unknown.
     */
    public synchronized int getTextureWidth(int textureId) {
        Texture t = textures.get(textureId);
        return t == null ? 0 : t.size.imageWidth;
    }

    public synchronized int getTextureHeight(int textureId) {
        Texture t = textures.get(textureId);
        return t == null ? 0 : t.size.imageHeight;
    }

    /**
     * Draws one sprite at its position (its centre when centred), size, scale, rotation, colour
     * and alpha. Runs on the GL thread.
     */
    public synchronized void draw(GL10 gl, Sprite sprite, int width, int height) {
        // Deletes the ids freed since the last draw, because deletion needs the GL thread.
        if (!freed.isEmpty()) {
            int[] ids = new int[freed.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = freed.get(i);
            }
            gl.glDeleteTextures(ids.length, ids, 0);
            freed.clear();
        }
        Texture t = textures.get(sprite.getTextureId());
        if (t == null) {
            // A sprite with neither a loaded texture nor a name draws nothing.
            if (sprite.textureName == null || sprite.textureName.isEmpty()) {
                return;
            }
            t = get(sprite.textureName);
            // Created on demand with a single reference, so it is kept like a loaded texture.
            t.refs = 1;
        }
        decode(t);
        // Uploads directly, since this already runs on the GL thread; both calls do nothing once
        // their work is done.
        upload(gl, t);
        FloatBuffer uv = sprite.buildUvBuffer(t.size, wholeImage, scale);
        if (uv == null) {
            // The sprite gave no UV buffer, so nothing is drawn.
            return;
        }
        uv.position(0);
        float w = sprite.getWidth(), h = sprite.getHeight();
        vertices.position(0);
        // The corners (0,0), (0,h), (w,0) and (w,h), in strip order, form two triangles that cover
        // the sprite.
        vertices.put(0).put(0).put(0).put(h).put(w).put(0).put(w).put(h).position(0);
        gl.glPushMatrix();
        gl.glTranslatef(sprite.getPosX(), sprite.getPosY(), 0);
        // Rotation and scale pivot on the position, and the centring shift after them makes that
        // point the sprite's centre.
        gl.glRotatef(sprite.getRotation(), 0, 0, 1);
        gl.glScalef(sprite.getScaleX(), sprite.getScaleY(), 1);
        if (sprite.isCentered()) {
            gl.glTranslatef(-w / 2, -h / 2, 0);
        }
        // Colour channels of 0..255 are scaled to 0..1 to tint the texture and set its opacity.
        gl.glColor4f(sprite.getRed() / 255f, sprite.getGreen() / 255f, sprite.getBlue() / 255f, sprite.getAlpha() / 255f);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, t.glId);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uv);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    /**
     * Maps game coordinates onto the surface: scaled by scale, shifted by the offsets, and cut to
     * the game area.
     */
    public synchronized void configure(GL10 gl, int gameWidth, int gameHeight, int width, int height,
            float scale, float offsetX, float offsetY) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The top edge is 0 and the bottom is height, so y grows downward as in screen
        // coordinates.
        gl.glOrthof(0, width, height, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glScalef(scale, scale, 1);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        // GL counts scissor y from the bottom: height 1280, offsetY 40 and game height 1136 at
        // scale 1 give 1280 − 40 − 1136 = 104.
        gl.glScissor((int) offsetX, (int) (height - offsetY - gameHeight * scale),
                (int) (gameWidth * scale), (int) (gameHeight * scale));
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, so a sprite's alpha fades it over whatever is behind.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * Texture filtering (linear or nearest) and the scale handed to the sprites' UV buffers.
     */
    public synchronized void configure(boolean linearFilter, float scale) {
        this.linearFilter = linearFilter;
        this.scale = scale;
    }

    /**
     * A new surface has a new GL context: every texture is uploaded again.
     */
    public synchronized void surfaceCreated() {
        for (int i = 0; i < textures.size(); i++) {
            // The old ids belong to the lost context, so they are neither reused nor deleted. The
            // bitmaps stay and are uploaded again.
            textures.valueAt(i).glId = 0;
            textures.valueAt(i).queued = false;
        }
        freed.clear();
    }

    public synchronized void pause(Context context) {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void release() {
        textures.clear();
        freed.clear();
    }
}
