/*
 * Maps between the game's fixed logical resolution and the physical surface with one uniform scale
 * and centring offsets, leaving equal bars on the spare sides. A single static instance is shared:
 * init replaces it with a fresh uninitialized one and destroy sets it to null. setup must run
 * before any converter or getter, each of which throws RuntimeException until then.
 * BaseActivity.initGame and the GL renderer's onSurfaceChanged both call setup, the latter with
 * the actual surface size.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.DebugLog;

/**
 * ゲーム画面のクラス.
 */
public class GameDisplay {
    /**
     * インスタンス.
     */
    static GameDisplay instance = new GameDisplay();
    /**
     * 初期化ステータス.
     */
    boolean initialized = false;
    /**
     * オフセット.
     */
    float offsetX = 0, offsetY = 0;
    /**
     * 倍率.
     */
    float scale = 0;

    GameDisplay() {
    }

    /**
     * 初期化.
     */
    public static void init() {
        instance = new GameDisplay();
    }

    /**
     * 解放.
     */
    public static void destroy() {
        // After this getInstance returns null until init runs again.
        instance = null;
    }

    /**
     * インスタンスを返却.
     */
    public static GameDisplay getInstance() {
        return instance;
    }

    /**
     * ゲーム座標からハードウェア座標（X座標）.
     *
     * @param gamePosX
     * @return
     */
    public float gameToHwX(float gamePosX) {
        if (!initialized) {
            DebugLog.log("GameDisplay", "getGAME2HW_X");
            throw new RuntimeException();
        }
        // Inverse of hwToGameX: game x=0 lands on the left edge of the centred area.
        return offsetX + (scale * gamePosX);
    }

    /**
     * 初期化.
     *
     * @param surfaceWidth
     * @param surfaceHeight
     * @param gameWidth
     * @param gameHeight
     */
    public void setup(int surfaceWidth, int surfaceHeight, int gameWidth, int gameHeight) {
        // スケール
        final float scaleW = (surfaceWidth * 1.0f) / gameWidth;
        final float scaleH = (surfaceHeight * 1.0f) / gameHeight;
        // The smaller ratio keeps the whole game area on screen. Example: surface 1080x1920 and
        // game 320x480 give scaleW 3.375 and scaleH 4.0, so scale is 3.375.
        if (scaleW < scaleH) {
            scale = scaleW;
        } else {
            scale = scaleH;
        }
        // オフセット
        final float displayW = surfaceWidth - (gameWidth * scale);
        final float displayH = surfaceHeight - (gameHeight * scale);
        // Leftover space is split evenly: in that example displayW = 1080 - 1080 = 0 and displayH
        // = 1920 - 1620 = 300, so offsetX is 0 and offsetY is 150.
        offsetX = displayW * 0.5f;
        offsetY = displayH * 0.5f;
        initialized = true;
    }

    /**
     * ゲーム座標からハードウェア座標（Y座標）.
     *
     * @param gamePosY
     * @return
     */
    public float gameToHwY(float gamePosY) {
        if (!initialized) {
            DebugLog.log("GameDisplay", "getGAME2HW_Y");
            throw new RuntimeException();
        }
        // With the example above, gameToHwY(0) = 150 and gameToHwY(480) = 150 + 1620 = 1770.
        return offsetY + (scale * gamePosY);
    }

    /**
     * ハードウェア座標からゲーム座標（X座標）.
     *
     * @param hwX
     * @return
     */
    public float hwToGameX(float hwX) {
        if (!initialized) {
            DebugLog.log("GameDisplay", "getHW2GAME_X");
            throw new RuntimeException();
        }
        // Touches in a bar map outside the game range, e.g. any hwX below a positive offsetX gives
        // a negative result.
        return (hwX - offsetX) / scale;
    }

    /**
     * オフセット（X座標）.
     *
     * @return
     */
    public float getOffsetX() {
        if (!initialized) {
            DebugLog.log("GameDisplay", "error_ox");
            throw new RuntimeException();
        }
        return offsetX;
    }

    /**
     * ハードウェア座標からゲーム座標（Y座標）.
     *
     * @param hwY
     * @return
     */
    public float hwToGameY(float hwY) {
        if (!initialized) {
            DebugLog.log("GameDisplay", "getHW2GAME_Y");
            throw new RuntimeException();
        }
        // With offsetY 150 and scale 3.375, hwY 150 maps back to 0 and hwY 1770 to 480.
        return (hwY - offsetY) / scale;
    }

    /**
     * オフセット（Y座標）.
     *
     * @return
     */
    public float getOffsetY() {
        if (!initialized) {
            DebugLog.log("GameDisplay", "error_oy");
            throw new RuntimeException();
        }
        return offsetY;
    }

    /**
     * 倍率.
     *
     * @return
     */
    public float getScale() {
        if (!initialized) {
            DebugLog.log("GameDisplay", "error_rg");
            throw new RuntimeException();
        }
        return scale;
    }

}
