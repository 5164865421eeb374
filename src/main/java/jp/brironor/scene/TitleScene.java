/*
 * Title menu scene. load stops any music, loads nine textures and builds two background sprites
 * and seven touch buttons; release unloads the same textures and objects. Each update first passes
 * the frame's touch to every button, then handles the selected ones: it toggles sound, posts a
 * share task, or sets nextScene to the help, stage select, two-player or zukan scene. The activity
 * context is held only between onResume and onPause, and the share helpers need it for the main
 * looper.
 */
package jp.brironor.scene;

import android.content.Context;
import android.os.Handler;

import com.selnovo.reversi.R;
import com.selnovo.reversi.Settings;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.__Game;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.TouchButton;
import jp.belranex.sprite.UniqueSprite;

public class TitleScene extends BaseScene {
	/**
	 * Set in onResume and cleared in onPause; while it is null the share buttons still play their
	 * sound but open nothing.
	 */
	Context context = null;
	UniqueSprite bgLower = null;
	UniqueSprite bgUpper = null;
	TouchButton soundButton = null;
	TouchButton facebookButton = null;
	TouchButton twitterButton = null;
	TouchButton helpButton = null;
	TouchButton startButton = null;
	TouchButton vsButton = null;
	TouchButton zukanButton = null;

	/**
	 * Posts to the main looper so the share intent starts on the main thread. It does nothing
	 * while context is null. context is set in onResume and cleared in onPause.
	 */
	private void openFacebook(){
		if(context != null){
            new Handler(context.getMainLooper()).post(new ShareFacebookTask(this, context));
		}
	}

	/**
	 * Same as openFacebook, but posts the Twitter share task.
	 */
	private void openTwitter(){
		if(context != null){
            new Handler(context.getMainLooper()).post(new ShareTwitterTask(this, context));
		}
	}

	/**
	 * Unloads exactly the nine paths loaded in load, then releases every sprite and button, so a
	 * texture added to load needs a matching unload here.
	 */
	@Override
	public void release() {
		// テクスチャ開放
		{
			TextureManager tm = TextureManager.getInstance();
			tm.unload("title/bg_home.png");
			tm.unload("title/btn_home_sound_off.png");
			tm.unload("title/btn_home_sound_on.png");
			tm.unload("title/btn_home_facebook.png");
			tm.unload("title/btn_home_twitter.png");
			tm.unload("title/btn_home_help.png");
			tm.unload("title/btn_start.png");
			tm.unload("title/btn_vs.png");
			tm.unload("title/btn_zukan.png");
		}

		// オブジェクトを破棄する
		release(bgLower);
		release(bgUpper);
		release(soundButton);
		release(facebookButton);
		release(twitterButton);
		release(helpButton);
		release(startButton);
		release(vsButton);
		release(zukanButton);
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
		// Cleared so that a share tap handled while paused is dropped by openFacebook and
		// openTwitter.
		this.context = null;
	}

	@Override
	public void load(GameCanvas canvas, RenderHelper renderHelper) {
		// 曲を停止する
		SpriteManager.getInstance().stop(R.raw.bgm);
		SpriteManager.getInstance().stop(R.raw.bgm_stage);

		// ロード
		{
			TextureManager tm = TextureManager.getInstance();
			tm.load("title/bg_home.png");
			tm.load("title/btn_home_sound_off.png");
			tm.load("title/btn_home_sound_on.png");
			tm.load("title/btn_home_facebook.png");
			tm.load("title/btn_home_twitter.png");
			tm.load("title/btn_home_help.png");
			tm.load("title/btn_start.png");
			tm.load("title/btn_vs.png");
			tm.load("title/btn_zukan.png");
		}

		// 背景とボタンを作成する
        {
            // bgLower keeps a fixed 640 by 1024 size, while bgUpper, drawn from the same texture,
            // is stretched to the real screen height; their z orders differ by one.
            bgLower = new UniqueSprite(renderHelper, true);
            bgLower.setTexture("title/bg_home.png").setPosX(0).setPosY(0);
            bgLower.setWidthOverride(640).setHeightOverride(1024).setZOrder(9998);

            bgUpper = new UniqueSprite(renderHelper, true);
            bgUpper.setTexture("title/bg_home.png").setPosX(0).setPosY(0);
            bgUpper.setWidthOverride(640).setHeightOverride(BaseActivity.getScreenHeight()).setZOrder(9999);

            // The four small buttons share y 70 and sit 160 apart, from x 80 to 560. Start is at x
            // 320, half the 640 width, and vs and zukan are at 164 and 476, which is 320 minus and
            // plus 156.
            soundButton = new TouchButton(renderHelper, "title/btn_home_sound_off.png", true, 80, 70, 10, 1.0f);
            facebookButton = new TouchButton(renderHelper, "title/btn_home_facebook.png", true, 240, 70, 10, 1.0f);
            twitterButton = new TouchButton(renderHelper, "title/btn_home_twitter.png", true, 400, 70, 10, 1.0f);
            helpButton = new TouchButton(renderHelper, "title/btn_home_help.png", true, 560, 70, 10, 1.0f);
            startButton = new TouchButton(renderHelper, "title/btn_start.png", true, 320, 650, 10, 1.0f);
            vsButton = new TouchButton(renderHelper, "title/btn_vs.png", true, 164, 758, 10, 1.0f);
            zukanButton = new TouchButton(renderHelper, "title/btn_zukan.png", true, 476, 758, 10, 1.0f);
            
            Settings s = Settings.getInstance();
    		// Any nonzero master volume is set to 100, so the setting acts as plain on or off. The
    		// button texture and the BGM are then made to match it.
    		if(s.masterVolume == 0){
    			s.masterVolume = 0;
    			SpriteManager.getInstance().stop(R.raw.bgm);
    			soundButton.setTexture("title/btn_home_sound_off.png");
    		} else {
    			s.masterVolume = 100;
    			SpriteManager.getInstance().play(R.raw.bgm, true);
    			soundButton.setTexture("title/btn_home_sound_on.png");
    		}
        }
	}

	@Override
	public void update(GameCanvas canvas, RenderHelper renderHelper, long time) {
		// Every button gets the touch before any isSelected() check.
		soundButton.onTouch(time, touchState, touchX, touchY);
		facebookButton.onTouch(time, touchState, touchX, touchY);
		twitterButton.onTouch(time, touchState, touchX, touchY);
		helpButton.onTouch(time, touchState, touchX, touchY);
		startButton.onTouch(time, touchState, touchX, touchY);
		vsButton.onTouch(time, touchState, touchX, touchY);
		zukanButton.onTouch(time, touchState, touchX, touchY);

		// サウンドボタンに触った
		if(soundButton.isSelected()){
			soundButton.deselect();
			Settings s = Settings.getInstance();
			if(s.masterVolume == 0){
				s.masterVolume = 100;
				soundButton.setTexture("title/btn_home_sound_on.png");
				SpriteManager.getInstance().play(R.raw.bgm, true);
				SpriteManager.getInstance().play(R.raw.se_ok, false);
			} else {
				s.masterVolume = 0;
				soundButton.setTexture("title/btn_home_sound_off.png");
				SpriteManager.getInstance().stop(R.raw.bgm);
				SpriteManager.getInstance().play(R.raw.se_ok, false);
			}
		}
		// Facebookボタンに触った
		if(facebookButton.isSelected()){
			facebookButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_ok, false);
			openFacebook();
		}
		// Twitter ボタンに触った
		if(twitterButton.isSelected()){
			twitterButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_ok, false);
			openTwitter();
		}
		// ヘルプボタンに触った
		if(helpButton.isSelected()){
			helpButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_ok, false);
			// Each handler assigns nextScene. If several fire in one frame, the last assignment wins.
			nextScene = new HelpScene();
		}

		// 挑戦メニュー
		if(startButton.isSelected()){
			startButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_ok, false);
			nextScene = new StageSelectScene();
		}

		// ２人対戦メニュー
		if(vsButton.isSelected()){
			vsButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_ok, false);
			nextScene = new BattleScene2(32);
		}

		// 図鑑メニュー
		if(zukanButton.isSelected()){
			zukanButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_ok, false);
			nextScene = new ZukanScene();
		}
	}

	@Override
	public void onResume(Context context) {
		// Stored for openFacebook and openTwitter, which need its main looper.
		this.context = context;

        // The action is posted only when the context is a __Game activity, and it is posted before
        // the base resume runs.
        if(context instanceof __Game){
            __Game activity = (__Game)context;
            activity.postAction(false, false, 1, 3, 105, false);
        }

		super.onResume(context);
	}
}
