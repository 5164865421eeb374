/*
 * Plays one stage as a match of rounds and then hands off to a result scene. load reads the
 * stage's round limit and style, loads the battle textures and builds a BattleController. update
 * then steps a phase counter once per frame: each round resets the controller and plays until it
 * reports a black, white or unscored end. It then waits until time has advanced 5000, and starts
 * another round until one side reaches the limit. Black ahead yields a WinResultScene and white
 * ahead a LoseResultScene. onResume starts a looping track picked from the style, onPause stops
 * all nine such tracks, and release unloads the textures and disposes the controller.
 */
package jp.brironor.scene;

import android.content.Context;

import com.selnovo.reversi.R;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.StageHolder;
import com.selnovo.reversi.__Game;

import jp.brironor.battle.BattleController;
import jp.brironor.csv.ItemRecord;
import jp.brironor.csv.Record;
import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;

public class BattleScene extends BaseScene {
	
	/**
	 * Row in StageHolder.stage used for the limit and style, passed to BattleController, and
	 * carried to the next BattleScene or result scene.
	 */
	private final int stageIndex;
	/**
	 * Set by onResume and cleared by onPause; update hands it to battle.update, so it can be null
	 * there while paused.
	 */
	private Context context = null;
	private BattleController battle = null;

	/**
	 * Style and limit come from the stage record in load. Both stay 0 when the record is not a
	 * ItemRecord.
	 */
	private int stageStyle = 0;
	private int stageLimit = 0;
	/**
	 * Rounds won by each side. Only phase 0 zeroes them, so they accumulate across rounds and
	 * decide the result scene in phase 999.
	 */
	private int blackScore = 0;	
	private int whiteScore = 0;
	
	private long phaseStart = 0;
	/**
	 * Step of update's state machine: 0 first-frame setup, 1 round start, 2 play, 3 result wait, 4
	 * limit check, 5 finish, 999 hand-off.
	 */
	private int phase = 0;
	
	
	public BattleScene(int stageIndex) {
		this.stageIndex = stageIndex;
	}
	
	@Override
	public void release(){
		final TextureManager resource = TextureManager.getInstance();
		resource.unload("battle/bg_game.png");
		resource.unload("battle/bg_game_fire.png");
		resource.unload("battle/btn_footer_back.png");
		resource.unload("battle/btn_footer_retry.png");
		resource.unload("battle/game_blackwhite.png");
		resource.unload("battle/game_bord.png");
		resource.unload("battle/game_fukidashi.png");
		resource.unload("battle/game_fukidashi2.png");
		resource.unload("battle/icon_black.png");
		resource.unload("battle/icon_star1.png");
		resource.unload("battle/icon_star2.png");
		resource.unload("battle/icon_star3.png");
		resource.unload("battle/icon_white.png");
		resource.unload("battle/pin.png");
		resource.unload("battle/play_icon1.png");
		resource.unload("battle/play_icon2.png");
		resource.unload("battle/play_icon3.png");
		resource.unload("battle/play_icon4.png");

		if(null != battle){
			battle.dispose();
			battle = null;
		}
	}

	@Override
	public void onPause(Context context) {
		// Stops every style track that onResume may have started, so only one background track
		// plays.
		this.context = null;
		final SpriteManager manager = SpriteManager.getInstance();
		manager.stop(R.raw.bgm01);
		manager.stop(R.raw.bgm02);
		manager.stop(R.raw.bgm03);
		manager.stop(R.raw.bgm04);
		manager.stop(R.raw.bgm05);
		manager.stop(R.raw.bgm06);
		manager.stop(R.raw.bgm07);
		manager.stop(R.raw.bgm08);
		manager.stop(R.raw.bgm09);
		super.onPause(context);
	}

	@Override
	public void load(GameCanvas canvas, RenderHelper helper) { 
		final Record rec = StageHolder.stage.rowAt(stageIndex);
		if(rec instanceof ItemRecord){
			final ItemRecord stageRecord = (ItemRecord)rec;
			if(null != stageRecord){
				stageLimit = stageRecord.winLimit;
				stageStyle = stageRecord.style;
			}
		}
		
		final SpriteManager manager = SpriteManager.getInstance();
		// Stops the bgm and bgm_win tracks so neither plays under the style track that onResume
		// starts.
		manager.stop(R.raw.bgm);
		manager.stop(R.raw.bgm_win);
		final TextureManager resource = TextureManager.getInstance();
		resource.load("battle/bg_game.png");
		resource.load("battle/bg_game_fire.png");
		resource.load("battle/btn_footer_back.png");
		resource.load("battle/btn_footer_retry.png");
		resource.load("battle/game_blackwhite.png");
		resource.load("battle/game_bord.png");
		resource.load("battle/game_fukidashi.png");
		resource.load("battle/game_fukidashi2.png");
		resource.load("battle/icon_black.png");
		resource.load("battle/icon_star1.png");
		resource.load("battle/icon_star2.png");
		resource.load("battle/icon_star3.png");
		resource.load("battle/icon_white.png");
		resource.load("battle/pin.png");
		resource.load("battle/play_icon1.png");
		resource.load("battle/play_icon2.png");
		resource.load("battle/play_icon3.png");
		resource.load("battle/play_icon4.png");
		
		// Built last; update calls this controller from the first frame on, so load has to run
		// before update.
		battle = new BattleController(helper, stageIndex, 1);
	}
	
	@Override
	public void update(GameCanvas canvas, RenderHelper helper, long time){ 
		// Last value a controller call returned this frame, 0 if none; values 1 and 2 are checked
		// at the end to leave the scene.
		int state = 0;
		
		// The phase checks are separate ifs, so a phase that advances runs the next one in the
		// same frame; the first frame goes 0, 1, 2 and calls both updateBoard and update.
		if(0 == phase){
			blackScore = 0;
			whiteScore = 0;
			state = battle.updateBoard(time, touchState, touchX, touchY);
			phase = 1;
		}
		
		if(1 == phase){
			// Resetting before setScore gives each round a fresh controller that still shows the
			// running tally against the limit.
			battle.reset();
			battle.setScore(stageLimit, blackScore, whiteScore);
			phase = 2;
		}
		
		if(2 == phase){
			state = battle.update(context, helper, time, touchState, touchX, touchY);
			// 10 scores black and 11 scores white. 12 moves on without scoring.
			if(10 == state){
				blackScore++;
				phaseStart = time;
				phase = 3;
			}if(11 == state){
				whiteScore++;
				phaseStart = time;
				phase = 3;
			}if(12 == state){
				phaseStart = time;
				phase = 3;
			}
		}
		
		if(3 == phase){
			state = battle.update(context, helper, time, touchState, touchX, touchY);
			// Pushed every frame of this phase so the tally incremented in phase 2 is shown during
			// the wait.
			battle.setScore(stageLimit, blackScore, whiteScore);
			// Waits until time is at least 5000 past the scoring frame's time. While phaseStart is
			// 0, this phase never ends.
			if(0 != phaseStart && 5000 <= time - phaseStart){
				phase = 4;
			}
		}
		
		if(4 == phase){
			// Example: stageLimit 3 with black 3 and white 1 goes to phase 5, while black 2 and
			// white 1 goes back to phase 1. When load found no ItemRecord, stageLimit is 0, so the
			// first round ends the match.
			if(stageLimit <= blackScore){
				phase = 5; // black reached the win limit
			}else if(stageLimit <= whiteScore){
				phase = 5; // white reached the win limit
			}else{
				phase = 1; // play another round
			}
		}
		
		if(5 == phase){
			battle.restore();
			phase = 999;
		}
		
		// Equal scores set no nextScene, so the scene stays in phase 999.
		if(999 == phase){
			if(whiteScore < blackScore){
				nextScene = new WinResultScene(stageIndex);
			}
			if(blackScore < whiteScore){
				nextScene =new LoseResultScene(stageIndex);
			}
		}
		
		// A controller result of 1 leaves for StageSelectScene, and 2 leaves for a fresh
		// BattleScene on the same stage, which starts again at phase 0 with zero scores.
		if(1 == state){
			nextScene = new StageSelectScene();
		}
		
		if(2 == state){
			nextScene = new BattleScene(stageIndex);
		}
	}
	
	@Override
	public void onResume(Context context) {
		this.context = context;
		if(context instanceof __Game){
			final __Game game = (__Game)context;
			game.postAction(false, false, 2, 0, 0, false);
		}
		
		final SpriteManager manager = SpriteManager.getInstance();
		// Example: style 10 gives 10 % 9 = 1 and bgm01. Style 0, 9 or any negative style falls to
		// default and bgm09, as does the 0 left when load found no ItemRecord.
		switch(stageStyle % 9){
		case 1 :
			manager.play(R.raw.bgm01, true);
			break;
		case 2 :
			manager.play(R.raw.bgm02, true);
			break;
		case 3 :
			manager.play(R.raw.bgm03, true);
			break;		
		case 4 :
			manager.play(R.raw.bgm04, true);
			break;
		case 5 :
			manager.play(R.raw.bgm05, true);
			break;
		case 6 :
			manager.play(R.raw.bgm06, true);
			break;
		case 7 :
			manager.play(R.raw.bgm07, true);
			break;
		case 8 :
			manager.play(R.raw.bgm08, true);
			break;		
		default :
			manager.play(R.raw.bgm09, true);
			break;
		}
		super.onResume(context);
	}
}
