/*
 * Shows the win screen for one stage and routes the player onward; its constructor marks the stage
 * cleared in Settings. load loads the textures and builds the same screen parts as the loss
 * screen, with "win" art, a "win" speech bubble and thirty hidden sparkle sprites; release unloads
 * the same textures and frees them. Each update first spreads the sparkles outward, then follows
 * the popup's selected stage. While it is -1 the buttons respond: home and stage switch scenes,
 * and retry or next choose a stage in the popup, whose own update then starts a BattleScene.
 * Dialogs are posted to the main looper with the context stored by onResume.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;

import com.selnovo.reversi.R;
import com.selnovo.reversi.Settings;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.StageHolder;
import com.selnovo.reversi.__Game;

import jp.brironor.battle.SpeechBubble2;
import jp.brironor.csv.ItemRecord;
import jp.brironor.csv.Record;
import jp.brironor.ui.CharaSprite;
import jp.brironor.ui.StageSelectPopup;
import jp.brironor.ui.TextLabel;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.TouchButton;
import jp.belranex.sprite.UniqueSprite;

public class WinResultScene extends BaseScene {
	/**
	 * Added to 820, so all four buttons sit at y 995.
	 */
	private final int buttonOffsetY = 175;
	
	private final int stageIndex;
	private Context context = null;
	
	private UniqueSprite winBackground = null;	
	private CharaSprite character = null;	
	private UniqueSprite winIcon = null;
	private UniqueSprite winPopup = null;
	private TextLabel topLabel = null;
	private TextLabel bottomLabel = null;
	
	private TouchButton homeButton = null;
	private TouchButton stageButton = null;
	private TouchButton retryButton = null;
	private TouchButton nextButton = null;
	
	/**
	 * -99 means no popup selection has been seen yet. load and onResume reset it so the next
	 * update compares from scratch.
	 */
	private int lastResult = -99;
	/**
	 * Its selected stage drives update: -1 is the only value that lets the four buttons respond,
	 * and when its update returns 1 a BattleScene starts on the stage it holds.
	 */
	private StageSelectPopup stagePopup = null;

	/**
	 * Thirty sparkle sprites whose positions update recomputes from elapsedFrames every frame.
	 */
	private UniqueSprite[] confettiSprites = null;
	/**
	 * Counts update calls since construction; load does not reset it, and it sets how far the
	 * sparkles have spread.
	 */
	private int elapsedFrames = 0;

	private SpeechBubble2 speechBubble = null;
	
	public WinResultScene(int stageIndex) {
		this.stageIndex  = stageIndex;
		
		// The stage is marked cleared on construction, before load. BattleScene builds this scene
		// on each frame of its end phase while black leads, so the flag is set before Next can
		// read it.
		final Settings settings = Settings.getInstance();
		settings.stageClear[stageIndex] = true;
	}
	
	@Override
	public void release(){
		// Each path here matches one loaded in load, including the sparkle texture. Add or
		// remove textures in both places together.
		final TextureManager resource = TextureManager.getInstance();
		resource.unload("result/bg_fin_win.png");
		resource.unload("result/btn_fin_home.png");
		resource.unload("result/btn_fin_next.png");
		resource.unload("result/btn_fin_retry.png");
		resource.unload("result/btn_fin_stage.png");
		resource.unload("result/fin_popup_win.png");
		resource.unload("result/icon_fin_win.png");
		
		resource.unload("stageselect/popup_stage.png");
		resource.unload("stageselect/btn_back.png");
		resource.unload("stageselect/btn_chousen.png");
		
		resource.unload("result/kirakira.png");
		resource.unload("result/game_fukidashi2.png");
		
		if(null != speechBubble){
			speechBubble.release();
			speechBubble = null;
		}
		
		if(null != stagePopup){
			stagePopup.dispose();
			stagePopup = null;
		}
		
		releaseAll(confettiSprites);
		
		release(winBackground);
		release(winIcon);
		release(winPopup);
		
		release(homeButton);
		release(stageButton);
		release(retryButton);
		release(nextButton);

		release(topLabel);
		release(bottomLabel);
		release(character);
	}

	@Override
	public void onPause(Context context) {
		// The context is taken only in onResume; here it is cleared.
		this.context = null;
		super.onPause(context);
	}

	@Override
	public void load(GameCanvas canvas, RenderHelper helper) { 
		final TextureManager resource = TextureManager.getInstance();
		resource.load("result/bg_fin_win.png");
		resource.load("result/btn_fin_home.png");
		resource.load("result/btn_fin_next.png");
		resource.load("result/btn_fin_retry.png");
		resource.load("result/btn_fin_stage.png");
		resource.load("result/fin_popup_win.png");
		resource.load("result/icon_fin_win.png");
		
		resource.load("stageselect/popup_stage.png");
		resource.load("stageselect/btn_back.png");
		resource.load("stageselect/btn_chousen.png");
		
		resource.load("result/kirakira.png");
		resource.load("result/game_fukidashi2.png");
		
		winBackground = new UniqueSprite(helper, true);
		winBackground.setZOrder(9999).setTexture("result/bg_fin_win.png").setPosX(0).setPosY(0);

		winIcon = new UniqueSprite(helper, true);
		winIcon.setZOrder(9000).setTexture("result/icon_fin_win.png").setPosX(160).setPosY(80).setCentered(true);
		winIcon.setScaleX(0.8f).setScaleY(0.8f);
		
		winPopup = new UniqueSprite(helper, true);
		winPopup.setZOrder(8000).setTexture("result/fin_popup_win.png").setPosX(320).setPosY(863+2).setCentered(true);

		topLabel = new TextLabel(helper, 3000, 0xFF602000, 30, Paint.Align.CENTER, 50, 0.1f, Typeface.DEFAULT_BOLD);
		bottomLabel = new TextLabel(helper, 3000, 0xFF602000, 30, Paint.Align.CENTER, 50, 0.1f, Typeface.DEFAULT_BOLD);
		
		topLabel.draw(160, 815);
		bottomLabel.draw(160, 865);
		
		// The placeholder stays when the record is null or not a ItemRecord.
		bottomLabel.setText("Error");
		topLabel.setText("Error");
		
		final Record rec = StageHolder.stage.rowAt(stageIndex);
		if(rec instanceof ItemRecord){
			final ItemRecord stageRecord = (ItemRecord)rec;
			topLabel.setText(stageRecord.nameText);
			bottomLabel.setText(stageRecord.category);
		}
		
		stagePopup = new StageSelectPopup(helper);
		// Reset so the first update sees a change and posts the action matching the popup's
		// starting selection.
		lastResult = -99;
		
		character = new CharaSprite(helper, stageIndex, 8500, 0);
		
		// Buttons run 160 apart from x 80: home 80, stage 240, retry 400, next 560.
		homeButton = new TouchButton(helper, "result/btn_fin_home.png", true, 80+00, buttonOffsetY + 820, 2650, 1f);
		stageButton = new TouchButton(helper, "result/btn_fin_stage.png", true, 80+160, buttonOffsetY + 820, 2650, 1f);
		retryButton = new TouchButton(helper, "result/btn_fin_retry.png", true, 80+320, buttonOffsetY + 820, 2650, 1f);
		nextButton = new TouchButton(helper, "result/btn_fin_next.png", true, 80+480, buttonOffsetY + 820, 2650, 1f);
	
		// Thirty sparkles start hidden; update places them and shows them every frame.
		confettiSprites = new UniqueSprite[30];
		for(int i = 0; i < confettiSprites.length; ++i){
			final UniqueSprite sprite = new UniqueSprite(helper, true);
			sprite.setTexture("result/kirakira.png").setCentered(true).setZOrder(20).setPosX(500).setPosY(400).setScaleX(3f).setScaleY(3f).setVisible(false);
			confettiSprites[i] = sprite;
		}
		
		speechBubble = new SpeechBubble2(helper, stageIndex);
		speechBubble.setPendingName("win");
	}
	
	@Override
	public void update(GameCanvas canvas, RenderHelper helper, long time) { 
		++elapsedFrames;
		final float centerX = BaseActivity.getScreenWidth()/2;
		final float centerY = BaseActivity.getScreenHeight()/2-200;
		
		// spread the sparkles outward from the center as frames pass
		for(int i = 0; i < confettiSprites.length; ++i){
			final UniqueSprite sprite = confettiSprites[i];

			// Sparkle i travels along angle i radians at (i+5)*0.2 per frame. Example at frame 10:
			// sparkle 0 is offset 10 in y only, and sparkle 1 has moved 12, about 10.1 in x and
			// 6.5 in y.
			final int posX = (int)(centerX + Math.sin(i)*elapsedFrames*(i+5)*0.2f);
			final int posY = (int)(centerY + Math.cos(i)*elapsedFrames*(i+5)*0.2f);
			
			sprite.setPosX(posX).setPosY(posY).setVisible(true);
		}
		
		character.draw(320, 600, 1.1f, 1.1f, true);
		topLabel.update(time);
		bottomLabel.update(time);
	
		speechBubble.update(character, time);
		final int result = stagePopup.getSelectedStage();
		// postAction runs only when the selection changes. Example: choosing a stage posts the
		// call with 0, 0 once, and a return to -1 posts the call with 2, 1000 once.
		if(result != lastResult){
			lastResult = result;
			if(context instanceof __Game){
				final __Game game = (__Game)context;
				if(-1 == result){
					game.postAction(false, false, 1, 2, 1000, false);
				}else{
					game.postAction(false, false, 1, 0, 0, false);
				}
			}
		}
		// Runs every frame, even while the buttons respond; a return of 1 starts a battle on
		// whatever stage the popup holds.
		if(1 == stagePopup.update(helper, time, touchState, touchX, touchY)){
			nextScene = new BattleScene(stagePopup.getSelectedStage());
		}
		
		// Uses lastResult, already synced to the popup above, so while any stage is selected
		// touches reach only the popup.
		if(-1 == lastResult){
			homeButton.onTouch(time, touchState, touchX, touchY);
			stageButton.onTouch(time, touchState, touchX, touchY);
			retryButton.onTouch(time, touchState, touchX, touchY);
			nextButton.onTouch(time, touchState, touchX, touchY);

			if(homeButton.isSelected()){
				homeButton.deselect();

				SpriteManager.getInstance().play(R.raw.voice_01000, false);
				nextScene = new TitleScene();
			}

			if(stageButton.isSelected()){
				stageButton.deselect();

				SpriteManager.getInstance().play(R.raw.voice_01000, false);
				nextScene = new StageSelectScene();
			}

			if(retryButton.isSelected()){
				retryButton.deselect();

				SpriteManager.getInstance().play(R.raw.voice_01000, false);
				// Retry does not switch scene itself. It selects this stage in the popup, so on
				// the next frame the buttons stop and the popup's own update can start the battle.
				stagePopup.setSelectedStage(stageIndex);
			}

			if(nextButton.isSelected()){
				nextButton.deselect();

				SpriteManager.getInstance().play(R.raw.voice_01000, false);
				// A null row after this stage is taken as the end. Example: on the last row, Next
				// posts the final-stage dialog.
				final Record rec = StageHolder.stage.rowAt(stageIndex+1);
				if(null == rec){
					// The dialog is posted to the main looper, where Android builds UI. This needs
					// the context stored by onResume.
					final Handler handler = new Handler(context.getMainLooper());
					handler.post(new FinalStageDialogTask(this, context));
				} else {
					final Settings settings = Settings.getInstance();
					// The constructor already set this entry true for stageIndex, so the
					// not-cleared dialog appears only if that entry became false after
					// construction.
					if (false == settings.stageClear[stageIndex]) {
						final Handler handler = new Handler(context.getMainLooper());
						handler.post(new StageNotClearedDialogTask(this, context));
					} else {
						stagePopup.setSelectedStage(stageIndex+1);
					}
				}
			}
		}

	}
	
	@Override
	public void onResume(Context context) {
		this.context = context;
		// Cleared on every resume so the next update posts the action for the popup's selection
		// again.
		lastResult = -99;
		SpriteManager.getInstance().play(R.raw.shokiha, false);		
		super.onResume(context);
	}	
}
