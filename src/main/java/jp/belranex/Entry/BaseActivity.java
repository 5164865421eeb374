/*
 * Holds process-wide game settings and the current Activity context in static fields, so code
 * without an Activity reference can open assets, raw resources and bitmaps and read the screen
 * size, frame rate and active flag. initGame runs Activity.onCreate itself, resets the texture,
 * sound and display managers, stores the context and configuration, and sizes GameDisplay from the
 * default display. onResume and onPause set and clear the context and active flag, so the asset
 * and resource loaders return null while paused. onDestroy releases the managers, logs memory and
 * clears the shared state.
 */
package jp.belranex.Entry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.belranex.LIB.CORE.DebugLog;
import jp.belranex.audio.SoundManager;
import jp.belranex.sprite.TextureManager;

/**
 * ベースクラス.
 */
public class BaseActivity extends Activity {
    /**
     * スクリーンサイズ.
     */
    static int screenWidth = 320, screenHeight = 480, frameRate = 30;
    /**
     * VSync.
     */
    static boolean vsync = true;
    /**
     * デバッグモード.
     */
    static boolean debugMode = false;
    /**
     * アクティブステータス.
     */
    static boolean active = true;
    /**
     * コンテキスト.
     */
    static Context context = null;
    
    /**
     * フレーム間隔(ms)を返却.
     */
    public static long getFrameInterval() {
		// Float division truncated by the cast: at the default 30 fps, 1000/30 = 33.33 gives 33
		// ms; a frameRate of 0 yields Infinity, which the cast turns into Long.MAX_VALUE.
		return (long) (1000.f / frameRate);
	}
    
    // リソース
	public static final synchronized AssetFileDescriptor openRawFd(int resId) {
		// Context is null before initGame or onResume sets it and after onPause or onDestroy
		// clears it; callers then get null instead of a descriptor.
		if (context != null) {
			return context.getResources().openRawResourceFd(resId);
		}
		return null;
	}

	// ビットマップ
	public static final synchronized Bitmap loadBitmap(String fileName) {
		InputStream is = null;
		Bitmap bitmap = null;
		// Reads from assets (external=false); a null stream, which happens when no context is set,
		// leaves bitmap null.
		try {
			is = openStream(fileName, false);
			if (is != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// ARGB_8888 keeps full 8-bit alpha for every pixel.
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opts.inPurgeable = true;
				opts.inScaled = false; // 画像の拡大を禁止する
				opts.inPreferQualityOverSpeed = false;
				bitmap = BitmapFactory.decodeStream(is, null, opts);
				// Closing and nulling here means the fallback close below only runs when an
				// exception left the stream open.
				is.close();
				is = null;
			}
		} catch (IOException e) {
			// Any I/O failure yields null rather than a partial bitmap.
			DebugLog.error(e);
			bitmap = null;
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				DebugLog.error(e);
				// A failed close also discards the bitmap, so the result is either a fully
				// successful load or null.
				bitmap = null;
			}
		}
		return bitmap;
	}

	// 入出力
	public static synchronized InputStream openStream(String path, boolean external)
			throws IOException {
		InputStream is = null;
		// External paths are relative to the external storage root, e.g. "save/a.dat" opens that
		// file under the root; a missing file throws FileNotFoundException instead of returning
		// null.
		if (external) {
			String fullpath = Environment.getExternalStorageDirectory() + "/"
					+ path;
			File file = new File(fullpath);
			is = new FileInputStream(file);
		} else {
			// Asset reads need the context, so with none set the method returns null without
			// throwing.
			if (context != null) {
				is = context.getAssets().open(path);
			}
		}
		// The caller owns the returned stream and has to close it.
		return is;
	}
     
	/**
	 * 設定ファイルをセット.
	 */
	private static void applyConfig(int width, int height, int fps,
			boolean debug, boolean vsync) {
		// initGame sets these before GameDisplay.setup reads the screen size back through the
		// getters.
		screenWidth = width;
		screenHeight = height;
		frameRate = fps;
		BaseActivity.vsync = vsync;
		debugMode = debug;
	}
	
	/**
	 * コンテクストをセット.
	 */
	private static synchronized void setContext(Context c) {
		// Shares the class lock with the static loaders, so a loader cannot see the context
		// cleared between its null check and its use.
		context = c;
	}
 
   
    /**
     * 画面の高さを返却.
     * @return
     */
    public static int getScreenHeight() {return screenHeight;}
    /**
     * 画面の横幅を返却.
     * @return
     */
    public static int getScreenWidth() {return screenWidth;}
    /**
     * アクティブステータス.
     * @return
     */
    public static final synchronized boolean isActive() {return active;}
    /**
     * バーチカルシンクステータス.
     * @return
     */
    public static boolean isVsync() {return vsync;}
    /**
     * デバッグ.
     * @return
     */
    public static boolean isDebugMode() {return debugMode;}

    /**
     * メモリの使用状況を表示.
     */
    public static final synchronized void logMemory() {
        // Sizes are whole megabytes from integer division, so anything under 1 MB logs as 0.
        if (context != null) {
            ActivityManager.MemoryInfo aMI = new ActivityManager.MemoryInfo();
            ActivityManager aM = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            aM.getMemoryInfo(aMI);
            // 端末のNativeヒープサイズ
            long nativeHeap = Debug.getNativeHeapSize() / 1024 / 1024;
            // Nativeヒープ空きサイズ
            long nativeFree = Debug.getNativeHeapFreeSize() / 1024 / 1024;
            // Nativeヒープ使用サイズ
            long nativeUse = Debug.getNativeHeapAllocatedSize() / 1024 / 1024;
            // JavaVMRuntime取得
            Runtime runtime = Runtime.getRuntime();
            // メモリ合計
            long totalMemory = runtime.totalMemory() / 1024 / 1024;
            // フリーメモリ
            long freeMemory = runtime.freeMemory() / 1024 / 1024;
            // 使用メモリ
            long allocatedMemory = totalMemory - freeMemory;
            // 詳細ログ
            DebugLog.log("createtex", "  nativeAll:" + nativeHeap + "MB" + "     nativeFree:"+ nativeFree + "MB" + "     nativeUse:" + nativeUse + "MB" + "     javaAll:"+ totalMemory + "MB" + "     javaFree:" + freeMemory +"MB" + "     javaUse:" + allocatedMemory + "MB");
        }
    }

    /**
     * ゲームの初期化.
     * @param savedInstanceState
     * @param width
     * @param height
     * @param fps
     * @param debug
     * @param vsync
     */
    protected void initGame(Bundle savedInstanceState, int width, int height, int fps, boolean debug, boolean vsync) {
        // Activity.onCreate is run here, so this call takes the place of super.onCreate.
        super.onCreate(savedInstanceState);
        // テクスチャマネージャ初期化
        TextureManager.init();
        // サウンドマネージャ初期化
        SoundManager.init();
        // ゲームディスプレイの初期化
        GameDisplay.init();
        // ステータスバー削除
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires this before any content view is set and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // --------------------//
        // ゲームの表示領域設定//
        // --------------------//
        setContext(BaseActivity.this);
        // ゲーム上のスクリーンサイズをセット
        applyConfig(width, height, fps, debug, vsync);
        // ディスプレイサイズの取得
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // This first sizing uses the whole default display; the renderer's onSurfaceChanged later
        // recomputes GameDisplay from the real surface size.
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        final GameDisplay gameDisplay = GameDisplay.getInstance();
        // The getters already return the values applyConfig just stored.
        gameDisplay.setup(displayWidth, displayHeight, BaseActivity.getScreenWidth(), BaseActivity.getScreenHeight());
        System.gc();
    }

    /**
     * Only forwards to Activity.onCreate; initGame is the path that sets up managers, context and
     * configuration.
     */
    @Deprecated
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases go through getInstance before the destroy calls below, and logMemory runs
        // before setContext(null) because it does nothing without a context.
        TextureManager.getInstance().release();
        SoundManager.getInstance().release();
        logMemory();
        setContext(null);
        active = false;
        SoundManager.destroy();
        GameDisplay.destroy();
        TextureManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Dropping KEEP_SCREEN_ON lets the device sleep while paused; onResume adds it back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextureManager.getInstance().pause(this);
        System.gc();
        // With the context cleared and active false, the asset and resource loaders return null,
        // and GameView.pause skips pausing the surface if it runs after this.
        setContext(null);
        active = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Context and active are restored first so everything resumed below sees a live context.
        setContext(BaseActivity.this);
        active = true;
        System.gc();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        TextureManager.getInstance().resume();
        super.onResume();
    }
}
