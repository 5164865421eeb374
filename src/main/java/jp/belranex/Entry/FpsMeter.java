/*
 * Counts calls to draw and, once at least 1000 ms have passed since the last report, logs that
 * count as frames per second and starts a new count. isEnabled ties the meter to debug mode.
 */
package jp.belranex.Entry;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.DebugLog;

/**
 * In debug mode, logs the frames drawn each second.
 */
class FpsMeter {
    private static int frames = 0;
    private static long since = 0;

    static boolean isEnabled() {
        return BaseActivity.isDebugMode();
    }

    static void draw(Context context, GL10 gl) {
        frames++;
        long now = System.currentTimeMillis();
        if (1000 <= now - since) {
            DebugLog.log("FpsMeter", frames + " fps");
            frames = 0;
            since = now;
        }
    }
}
