/*
 * Logs each sample id and load status the pool reports; SoundPool reports status 0 for a
 * successful load.
 */
package jp.belranex.audio;

import android.media.SoundPool;

import jp.belranex.LIB.CORE.DebugLog;

/**
 * Reports a sample that the SoundManager's pool has loaded.
 */
class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    final SoundManager owner;

    SoundLoadCompleteListener(SoundManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        DebugLog.log("SoundManager", "sample " + sampleId + " loaded, status " + status);
    }
}
