/*
 * Builds the game screen as a stack of views: a GL surface in its own FrameLayout at the bottom,
 * an optional caller-supplied view, and a GameCanvas overlay on top, with touches on the GL
 * surface fed to a TouchInput. Three threads meet here: the UI thread (touch, pause, resume), the
 * GL thread (Renderer) and an "update" thread running UpdateLoop, and the shared lock guards the
 * input and message layer they touch. resume starts the update thread and the surface, pause stops
 * the thread by clearing running and joining it, and release tears the components down.
 */
package jp.belranex.Entry;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.DebugLog;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.LIB.CORE.TouchInput;
import jp.belranex.LIB.widget.StringCallback;
import jp.belranex.LIB.widget.Widget;
import jp.belranex.sprite.TextureManager;

/**
 * メインのゲーム.
 */
public class GameView extends FrameLayout {
    /**
     * オブジェクト.
     */
    Object lock = new Object();
    /**
     * スレッド.
     */
    Thread updateThread = null;
    /**
     * 動作中フラッグ.
     */
    volatile boolean running = false;
    /**
     * フレーム間隔ms.
     */
    long frameDelta = 0, lastTick = 0;
    /**
     * SurfaceView.
     */
    MyGLSurfaceView glView = null;

	/**
	 * Set by the renderer on the GL thread and read by the update thread for texture loading;
	 * pause and resume clear it until the next renderer callback supplies the current one.
	 */
	GL10 gl = null;
    /**
     * 最後にグラフィックを更新した時刻.
     */
    long lastRefreshTime = 0;
    /**
     * MessageLayer.
     */
    MessageLayer messageLayer = null;
    /**
     * オーバーレイ.
     */
    GameCanvas overlay = null;
    /**
     * 入力勘知.
     */
    TouchInput input = null;
    /**
     * リスナー.
     */
    StringCallback listener = null;
    /**
     * サーフェイス準備.
     */
    boolean surfaceReady = false;
    /**
     * ループ動作.
     */
    Runnable loop = new UpdateLoop(this);

    /**
     * コンストラクタ.
     *
     * @param c
     * @param view
     * @param widget
     * @param sceneListener
     */
    public GameView(Context c, View view, Widget widget, StringCallback sceneListener) {
        super(c);
        // -----------------//
        // TouchEventを初期化//
        // -----------------//
        this.listener = sceneListener;
        // タッチハンドラー作成
        if (input == null) {
            input = new TouchInput();
        }
        // メッセージレイヤー
        if (messageLayer == null) {
            messageLayer = new MessageLayer(widget);
        }
        // GLレイアウト
        if (glView == null) {
            // GL作成
            FrameLayout fl = new FrameLayout(c);
            // The GL view gets its own full-size FrameLayout, added first so it is drawn beneath
            // the optional view and the overlay added after it.
            fl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
            glView = new MyGLSurfaceView(c);
            glView.setId(1);
            glView.setFocusableInTouchMode(true);
            glView.setFocusable(true);
            glView.requestFocus();
            // A translucent surface, together with the alpha-0 clear colour in onDrawFrame, lets
            // whatever lies behind the GL view show through cleared areas.
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.preserveContext(false);
            // タッチハンドラー設定
            glView.setOnTouchListener(new TouchHandler());
            glView.attachRenderer(new Renderer());
            fl.removeView(glView);
            fl.addView(glView);
            // In RENDERMODE_WHEN_DIRTY the GL thread draws only on request; UpdateLoop asks
            // through glView.refresh when the message layer is dirty or a second has passed.
            glView.applyRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            addView(fl);
        }
        // SurfaceViewを設定
        if (view != null) {
            // The view is removed from this layout first so it is not added twice.
            removeView(view);
            addView(view);
        }
        // オーバーレイ
        if (overlay == null) {
            overlay = new GameCanvas(c);
            removeView(overlay);
            addView(overlay);
        }
    }

    /**
     * 解放.
     */
    public void release() {
        // リソースの解放
        synchronized (lock) {
            // Views are detached first, then each component is released and nulled under the lock,
            // so the renderer and touch handler, which null-check these fields inside the same
            // lock, skip them.
            this.removeAllViewsInLayout();
            this.removeAllViews();
            // オーバーレイ
            if (overlay != null) {
                removeView(overlay);
                overlay.release();
                overlay = null;
            }
            if (glView != null) {
                this.removeView(glView);
                glView.setOnTouchListener(null);
                glView = null;
            }
            // MessageLayer
            if (messageLayer != null) {
                messageLayer.release();
                messageLayer = null;
            }
            // タッチハンドラー設定
            if (input != null) {
                input.release();
                input = null;
            }
            listener = null;
            gl = null;
            updateThread = null;
            loop = null;
            lock = null;
        }
    }

    /**
     * pause.
     */
    public void pause() {
    	gl = null;
      // スレッド停止
        try {
            // Clearing running ends the loop after its current pass, and join blocks the UI thread
            // until then, which can include the loop's one-second sleep while textures reload.
            running = false;
            if (updateThread != null)
                updateThread.join();
        } catch (InterruptedException e) {
            // Thread.interrupted() clears the interrupt flag; the join is abandoned, so the update
            // thread may still be running when the layers are paused below.
            Thread.interrupted();
            DebugLog.error(e);
        }
        updateThread = null;
        synchronized (lock) {
            if (overlay != null) {
                overlay.pause();
            }
            if (messageLayer != null) {
                messageLayer.pause(getContext());
            }
        }
        // サーフェイス停止
        if (BaseActivity.isActive()) {
            if (glView != null) {
                glView.pauseSurface();
            }
        }
    }

    /**
     * resume.
     */
    public void resume() {
    	gl = null;
    	// running is set before the thread starts so its while check passes on the first pass.
    	running = true;
        if (updateThread == null) {
            updateThread = new Thread(loop, "update");
            updateThread.start();
        } else if (updateThread.getState() == Thread.State.TERMINATED) {
            updateThread = new Thread(loop, "update");
            updateThread.start();
        }
        // サーフェイス開始
        if (glView != null) {
            glView.resumeSurface();
        }
        synchronized (lock) {
            if (input != null) {
                // Input is reset so touch state from before the pause is not replayed.
                input.reset();
            }
            if (messageLayer != null) {
                this.messageLayer.resume(this.getContext());
            }
            if (overlay != null) {
                overlay.resume();
            }
        }
    }

    /**
     * レンダラ.
     */
    class Renderer implements GLSurfaceView.Renderer {
    	
    	@Override
        public void onDrawFrame(GL10 gl) {
    		GameView.this.gl = gl;
    		// Clears to fully transparent black every frame before the message layer draws.
    		gl.glClearColor(0,0,0,0);
    		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    		// The lock is held while drawing so the update thread cannot change or release the
    		// message layer mid-frame.
    		synchronized (GameView.this.lock) {
                if (GameView.this.messageLayer != null) {
                   GameView.this.messageLayer.draw(gl);
                    // FPSデバッグ表示
                    if (FpsMeter.isEnabled()) {
                        FpsMeter.draw(getContext(), gl);
                    }
                }
            }
        }
		
    	@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
    		GameView.this.gl = gl;
    		// ゲーム画面と実機画面の大きさから、比率からどう描くかを指定
            final GameDisplay gameDisplay = GameDisplay.getInstance();
            final int gameWidth = BaseActivity.getScreenWidth();
            final int gameHeight = BaseActivity.getScreenHeight();
            // Recomputes the mapping with the real surface size, replacing the display-based setup
            // from initGame, then hands the same scale and offsets to TextureManager.
            gameDisplay.setup(width, height, gameWidth, gameHeight);
            final float scale = gameDisplay.getScale();
            final float offsetX = gameDisplay.getOffsetX();
            final float offsetY = gameDisplay.getOffsetY();
            TextureManager.getInstance().configure(gl, gameWidth, gameHeight, width, height, scale, offsetX, offsetY);
            // テキスト
            GameView.this.messageLayer.setScreenSize(gameWidth, gameHeight);
		}
    	
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// surfaceReady tells UpdateLoop to reload textures; the loop clears it once
			// TextureManager reports ready.
			TextureManager.getInstance().surfaceCreated();
            // サーフェイスが作成されたことを通知
            surfaceReady = true;
		}
		
    }

    /**
     * タッチイベント.
     */
    class TouchHandler implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            // While the loop is stopped, touches are not consumed (false) and do not reach
            // TouchInput.
            if (running) {
                synchronized (lock) {
                    if (input != null) {
                        result = input.onTouch(v, event);
                    }
                }
            }
            return result;
        }
    }
}
