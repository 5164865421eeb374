/*
 * Runs the game's fixed-rate update on the thread GameView starts, reading and writing GameView's
 * package fields directly. While surfaceReady is set it only loads pending textures and resets
 * input, once a second, until TextureManager reports ready. Otherwise each pass begins the overlay
 * frame, polls input, advances the message layer and reports its scene string to the listener,
 * requests a redraw when needed, loads pending textures and sleeps out the rest of the frame. It
 * stops when GameView clears running.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.DebugLog;
import jp.belranex.sprite.TextureManager;

/**
 * アップデートのMainLoop.
 */
class UpdateLoop implements Runnable {
	
    final GameView gView;

    /**
     * コンストラクタ.
     *
     * @param gameView
     */
    UpdateLoop(GameView gameView) {
        gView = gameView;
    }

    @Override
    public void run() {
        // Each start, and so each resume, counts frames from now, not from before a pause.
        gView.lastTick = System.currentTimeMillis();
        while (gView.running) {
        	final long tick = gView.lastTick;
            // Readiness is read before this pass's load, so surfaceReady is cleared only if
            // textures were already ready; otherwise the reload repeats a second later.
            boolean reload = TextureManager.getInstance().isReady();
            // サーフェイスの準備ができたのを検出されたら, テクスチャを再ロードする.
            if (gView.surfaceReady) {
                if (reload) {
                	gView.surfaceReady = false;
				}
                TextureManager.getInstance().loadPending(gView.getContext(),gView.gl, gView.glView);
                synchronized (gView.lock) {
                    if (gView.input != null) {
                        gView.input.reset();
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                    DebugLog.error(e);
                }
                continue;
            }

            // With no input these stay at position 0,0 and state 0.
            int x = 0, y = 0, p = 0;

            // Scene初期化
            if (gView.overlay != null) {
            	gView.overlay.beginFrame();
            }

            // 入力の処理
            synchronized (gView.lock) {
                if (gView.input != null) {
                	gView.input.poll();
                    x = gView.input.getX();
                    y = gView.input.getY();
                    p = gView.input.getState();
                }
            }

            // 文章表示を進める
            synchronized (gView.lock) {
                if (gView.messageLayer != null) {
                	gView.messageLayer.loadResources(gView.getContext(), gView.overlay);
                	// frameDelta is the measured length of the previous pass in ms, close to the
                	// frame interval when the loop keeps up.
                	final String sceneNew = gView.messageLayer.update(gView.overlay, gView.frameDelta, x, y, p);
                    if (gView.listener != null) {
                    	// The listener receives whatever update returned, on every pass.
                    	gView.listener.accept(sceneNew);
                    }
                    // 変更があるか1秒以上経過したらグラフィックを更新
                    if (gView.messageLayer.isDirty() || 1000 < tick - gView.lastRefreshTime) {
                        if (gView.glView != null) {
                        	// tick is this pass's start time, so the one-second refresh timer
                        	// counts from frame starts.
                        	gView.glView.refresh();
                        }
                        gView.lastRefreshTime = tick;
                    }
                }
            }

            // メモリ内のテクスチャのロード。
            TextureManager.getInstance().loadPending(gView.getContext(), gView.gl, gView.glView);

            // 次フレームまで待つ
            final long curTick = System.currentTimeMillis();
            try {
            	// 最低1ms待つ
                final long downTime = BaseActivity.getFrameInterval() - (curTick - gView.lastTick);
                Thread.sleep(downTime < 1 ? 1 : downTime);
            } catch (final InterruptedException e) {
                // スレッド例外
                Thread.interrupted();
                DebugLog.error(e);
            }

            // 次のフレームへ
            final long tick2 = System.currentTimeMillis();
            // frameDelta covers work plus sleep, about 33 ms in the first case above, and is
            // passed to the next update.
            gView.frameDelta = tick2 - gView.lastTick;
 	       	gView.lastTick = tick2;
        }
    }
}
