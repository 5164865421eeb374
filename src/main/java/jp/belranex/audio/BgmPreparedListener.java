/*
 * Sets the BgmPlayer's prepared flag under the player's own lock once its MediaPlayer reports it
 * is prepared.
 */
package jp.belranex.audio;

import android.media.MediaPlayer;

/**
 * Lets a BgmPlayer play once its MediaPlayer is prepared.
 */
class BgmPreparedListener implements MediaPlayer.OnPreparedListener {
    final BgmPlayer owner;

    BgmPreparedListener(BgmPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        synchronized (owner) {
            owner.prepared = true;
        }
    }
}
