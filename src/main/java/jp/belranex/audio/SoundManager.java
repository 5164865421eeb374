/*
 * Process-wide holder of one SoundPool and 20-slot arrays for sounds, load ids and stream ids.
 * init builds a fresh instance. getInstance returns it, or null before init and after destroy or
 * release, and release frees the pool and clears the static reference.
 */
package jp.belranex.audio;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {

    static SoundManager instance = null;

    private SoundPool soundPool = null;
    Sound[] sounds = null;
    private int     volume         = 100;
    private int     loadedCount    = 0;
    private int[]   loadIds        = null;
    private int[]   streamIds      = null;

    private SoundManager() {
        reset();
    }

    public static void init() {
        instance = new SoundManager();
    }

    public static void destroy() {
        instance = null;
    }

    public static SoundManager getInstance() {
        return instance;
    }

    /**
     * Stops every nonzero stream id before releasing an existing pool. It then rebuilds all three
     * arrays and a pool allowing 20 simultaneous streams on the music stream, with the load
     * listener bound to this manager.
     */
    private synchronized void reset() {
        volume         = 100;

        if (soundPool != null) {
            if (streamIds != null) {
                for (int k = 0; k < streamIds.length; ++k) {
                    if (streamIds[k] != 0) {
                        soundPool.stop(streamIds[k]);
                    }
                }
            }

            soundPool.release();
            soundPool = null;
        }

        sounds = new Sound[20];
        loadIds = new int[20];
        streamIds = new int[20];
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener(this));
    }

    public synchronized void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        streamIds = null;
        loadIds   = null;
        sounds    = null;

        instance = null;
    }
}
