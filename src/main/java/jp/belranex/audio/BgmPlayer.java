/*
 * Plays one raw resource as background music through a single MediaPlayer, which is loaded
 * synchronously when the object is built. play, stop and release share that player under the
 * object's lock. After release, or if loading failed, every call does nothing.
 */
package jp.belranex.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.DebugLog;

public class BgmPlayer {
    boolean prepared = false;
    private MediaPlayer player;
    private long        lastPlayTime = 0;

    public BgmPlayer(int res) {
        player = createPlayer(res);
    }

    public synchronized void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }
    public synchronized void play(int volume1, int volume2, boolean loop) {
        if (player == null) {
            return;
        }
        if (!prepared) {
            return;
        }
        final long now = System.currentTimeMillis();
        // Volumes are percentages multiplied together, e.g. 80 and 50 give 4000/10000 = 0.4. The
        // volume is set before the time check, so a call that is ignored still changes it.
        player.setVolume((volume1 * volume2)/10000f, (volume1 * volume2)/10000f);
        // Calls within 300 ms of the last start are ignored; stop resets lastPlayTime so the next
        // play goes through.
        if (now - lastPlayTime < 300) {
            return;
        }

        // A looping track that is already playing keeps going, while a one-shot track restarts
        // from the beginning.
        if (loop && player.isPlaying()) {
            return;
        }

        player.setLooping(loop);
        player.seekTo(0);
        player.start();
        lastPlayTime = now;
    }
    public synchronized void stop() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.pause();
            player.seekTo(0);
            lastPlayTime = 0;
        }
    }

    private synchronized MediaPlayer createPlayer(int res) {
        try {
            final AssetFileDescriptor afd = BaseActivity.openRawFd(res);
            if (afd == null) {
                return null;
            }
            final MediaPlayer player = new MediaPlayer();
            player.setOnPreparedListener(new BgmPreparedListener(this));
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed right after setDataSource. prepared is cleared before the
            // blocking prepare, and play refuses to start while it is false.
            afd.close();
            prepared = false;
            player.prepare();
            return player;
        }
        catch (IOException ex) {
            DebugLog.error(ex);
        }
        catch (IllegalArgumentException ex) {
            DebugLog.error(ex);
        }
        catch (SecurityException ex) {
            DebugLog.error(ex);
        }

        return null;
    }
}
