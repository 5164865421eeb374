/*
 * Runs a match of repeated games between two manual players. load loads the textures, makes four
 * match-length buttons and creates a BattleController with both sides manual. update lets the
 * board take input until a button sets winLimit. It then plays one game after another, counts wins
 * from the controller's event codes, shows each result for five seconds and stops once either side
 * reaches winLimit. Board events 1 and 2 switch to the title scene or to a fresh scene for the
 * same stage. onResume and onPause keep the context and start or stop the battle music, and
 * release unloads the same textures that load loads.
 */
package jp.brironor.scene;

import android.content.Context;

import com.selnovo.reversi.R;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.StageHolder;
import com.selnovo.reversi.__Game;
import jp.brironor.battle.BattleController;
import jp.brironor.csv.ItemRecord;
import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.TouchButton;

public class BattleScene2 extends BaseScene {
	
	
	/**
	 * Set by onResume and cleared by onPause; battle.update receives whatever is stored here,
	 * which may be null.
	 */
	private Context context = null;
	/**
	 * 0 is choosing the match length, 1 starts a game, 2 is playing, 3 shows the result, 4 decides
	 * whether to continue, 5 restores, and 999 is finished.
	 */
	private int state = 0;
	private BattleController battle = null;
	private final int stageId;//!< ゲームのステージID
	private TouchButton vsButton1 = null;
	private TouchButton vsButton2 = null;
	private TouchButton vsButton3 = null;
	private TouchButton vsButton4 = null;
	private int winLimit = 0;// 必要な勝利数
	/**
	 * Black's wins, counted from event 10; winsB counts white's wins from event 11.
	 */
	private int winsA = 0;
	private int winsB = 0;
	private long turnEndTime = 0;// 最後の試合の終了時のミリ秒
	
	public BattleScene2(int _stageId) {
		stageId = _stageId;
		state = 0;
		boolean res = StageHolder.stage.rowAt(stageId) instanceof ItemRecord;
	}
	
	
	
	
	@Override
	public void release() {
		// Releases every texture loaded in load and the objects it created. The fields are set
		// to null, so a second call skips them.
		TextureManager texManager = TextureManager.getInstance();
		{
			// 背景・フッターボタン
			texManager.unload("battle/bg_game.png");
			texManager.unload("battle/bg_game_fire.png");
			texManager.unload("battle/btn_footer_back.png");
			texManager.unload("battle/btn_footer_retry.png");
			// -----------------------
			// オセロ
			// -----------------------
			texManager.unload("battle/game_blackwhite.png");
			texManager.unload("battle/game_bord.png");
			texManager.unload("battle/game_fukidashi.png");
			texManager.unload("battle/game_fukidashi2.png");
			texManager.unload("battle/icon_black.png");
			texManager.unload("battle/icon_star1.png");
			texManager.unload("battle/icon_star2.png");
			texManager.unload("battle/icon_star3.png");
			texManager.unload("battle/icon_white.png");
			texManager.unload("battle/pin.png");
			texManager.unload("battle/play_icon1.png");
			texManager.unload("battle/play_icon2.png");
			texManager.unload("battle/play_icon3.png");
			texManager.unload("battle/play_icon4.png");
			// -----------------------
			// 対戦画面
			// -----------------------
			texManager.unload("vs/vs1.png");
			texManager.unload("vs/vs2.png");
			texManager.unload("vs/vs3.png");
			texManager.unload("vs/vs4.png");
		}
		
		if (null != vsButton4) {
			vsButton4.clear();
			vsButton4 = null;
		}
		if (null != vsButton3) {
			vsButton3.clear();
			vsButton3 = null;
		}
		if (null != vsButton2) {
			vsButton2.clear();
			vsButton2 = null;
		}
		if (null != vsButton1) {
			vsButton1.clear();
			vsButton1 = null;
		}
		if (null != battle) {
			battle.dispose();
			battle = null;
		}
	}
	
	
	@Override
	public void onPause(Context context) {
		this.context = null;
		// This is the id that onResume passes to play.
		SpriteManager.getInstance().stop(R.raw.bgm_battle);
		super.onPause(context);
	}
	
	
	@Override
	public void load(GameCanvas canvas, RenderHelper r) {
		// Stops the other music tracks before the battle music starts in onResume.
		SpriteManager.getInstance().stop(R.raw.bgm);
		SpriteManager.getInstance().stop(R.raw.bgm_select);
		// ------------------------
		// イメージをロード
		// ------------------------
		TextureManager m = TextureManager.getInstance();
		m.load("battle/bg_game.png");// 背景
		m.load("battle/bg_game_fire.png");// 背景 火
		m.load("battle/btn_footer_back.png");
		m.load("battle/btn_footer_retry.png");
		// -----------------------
		// オセロ
		// -----------------------
		m.load("battle/game_blackwhite.png");
		m.load("battle/game_bord.png");
		m.load("battle/game_fukidashi.png");
		m.load("battle/game_fukidashi2.png");
		m.load("battle/icon_black.png");
		m.load("battle/icon_star1.png");
		m.load("battle/icon_star2.png");
		m.load("battle/icon_star3.png");
		m.load("battle/icon_white.png");
		m.load("battle/pin.png");
		m.load("battle/play_icon1.png");
		m.load("battle/play_icon2.png");
		m.load("battle/play_icon3.png");
		m.load("battle/play_icon4.png");
		// -----------------------
		// 対戦画面
		// -----------------------
		m.load("vs/vs1.png");
		m.load("vs/vs2.png");
		m.load("vs/vs3.png");
		m.load("vs/vs4.png");
		// Four buttons on one row, with x running from 80 to 560 in steps of 160. Their order
		// matches winLimit values 1, 2, 3 and 99999 in update.
		vsButton1 = new TouchButton(r, "vs/vs1.png", true, 80,  550, 150, 1.0f);
		vsButton2 = new TouchButton(r, "vs/vs2.png", true, 240,  550, 150, 1.0f);
		vsButton3 = new TouchButton(r, "vs/vs3.png", true, 400,  550, 150, 1.0f);
		vsButton4 = new TouchButton(r, "vs/vs4.png", true, 560,  550, 150, 1.0f);
		// Two manual sides make both black and white moves manual in BattleController.
		battle = new BattleController(r, stageId, 2);
	}
	
	
	@Override
	public void update(GameCanvas canvas, RenderHelper r, long time) {
		// load must have run first, because the buttons and battle are used here without null
		// checks.
		vsButton1.onTouch(time, touchState, touchX, touchY);
		vsButton2.onTouch(time, touchState, touchX, touchY);
		vsButton3.onTouch(time, touchState, touchX, touchY);
		vsButton4.onTouch(time, touchState, touchX, touchY);
		// -------------------------
		// 処理
		// -------------------------
		int event = 0;
		if (0 == state) {
			// These are zeroed on every frame in state 0, so a frame where no button fires keeps
			// winLimit at 0 and stays in state 0.
			winLimit = 0;
			winsA = 0;
			winsB = 0;
			// -------------------------
			// 回答をとる
			// -------------------------
			event = battle.updateBoard(time, touchState, touchX, touchY);
			// ---------------------------
			//
			// ボタンを押すと必要な勝利数が決まり、試合開始
			//
			// ---------------------------
			vsButton1.setEnabled(true);
			vsButton2.setEnabled(true);
			vsButton3.setEnabled(true);
			vsButton4.setEnabled(true);
			// The buttons are checked in order, so if several fire in one frame the last one
			// decides winLimit.
			if (vsButton1.isSelected()) {
				vsButton1.deselect();
				SpriteManager.getInstance().play(R.raw.se_ok, false);
				winLimit = 1;// １勝先取
			}
			if (vsButton2.isSelected()) {
				vsButton2.deselect();
				SpriteManager.getInstance().play(R.raw.se_ok, false);
				winLimit = 2;// ２勝先取
			}
			if (vsButton3.isSelected()) {
				vsButton3.deselect();
				SpriteManager.getInstance().play(R.raw.se_ok, false);
				winLimit = 3;// ３勝先取
			}
			if (vsButton4.isSelected()) {
				vsButton4.deselect();
				SpriteManager.getInstance().play(R.raw.se_ok, false);
				winLimit = 99999;// 実質無制限
			}
			if (0 != winLimit) {
				state = 1;// 戦闘開始
			}
		}
		{
			// ---------------------------
			//
			// 戦闘実行
			//
			// ---------------------------
			if (1 == state) {
				vsButton1.setEnabled(false);
				vsButton2.setEnabled(false);
				vsButton3.setEnabled(false);
				vsButton4.setEnabled(false);
				// Setting phase 0 makes the next battle.update reset the board for a new game.
				battle.reset();
				// winLimit is passed as the controller's win limit, alongside the running
				// totals.
				battle.setScore(winLimit, winsA, winsB);
				state = 2;// 戦闘中
			}
			// ---------------------------
			//
			// 戦闘中
			//
			// ---------------------------
			if (2 == state) {
				// Values other than 10, 11 and 12, such as 1 or 2, leave the state alone and fall
				// through to the scene checks at the end.
				event = battle.update(context, r, time, touchState, touchX, touchY);
				if (10 == event) {
					winsA++;
					turnEndTime = time;
					state = 3;// 黒の勝ち
				}
				if (11 == event) {
					winsB++;
					turnEndTime = time;
					state = 3;// 白の勝ち
				}
				if (12 == event) {
					turnEndTime = time;
					state = 3;// 引き分け
				}
			}
			// ---------------------
			//
			// 試合結果を見せる
			//
			// ---------------------
			if (3 == state) {
				// The controller now sits at phase 999, so this only updates the board. setScore
				// is called on every frame so the stars show the new totals.
				event = battle.update(context, r, time, touchState, touchX, touchY);
				battle.setScore(winLimit, winsA, winsB);
				if (0 != turnEndTime) {
					// For example, a game that ends at time 12000 moves to state 4 on the first
					// frame with time at least 17000.
					if (5000 <= time - turnEndTime) {
						state = 4;// 終了
					}
				}
			}
			if (4 == state) {
				// With winLimit 2, a score of 1 to 0 starts another game, and 2 to 1 moves to
				// state 5. With 99999 this branch is in practice never reached.
				if (winLimit <= winsA) {
					// ---------------------
					//
					// 黒が必要な勝利数に達した
					//
					// ---------------------
					state = 5;
				}
				else if (winLimit <= winsB) {
					// ---------------------
					//
					// 白が必要な勝利数に達した
					//
					// ---------------------
					state = 5;
				}
				else {
					// ---------------------
					//
					// 決着がついていないので続行
					//
					// ---------------------
					state = 1;// 戦闘開始
				}
			}
			// ---------------------------
			//
			// 最初の状態にもどす
			//
			// ---------------------------
			if (5 == state) {
				// Shows the opening comment again with the stored score. State 999 then only calls
				// battle.update, so board events still work.
				battle.restore();
				state = 999;
			}
			// ---------------------------
			//
			// 戦闘結果を一応実行
			//
			// ---------------------------
			if (999 == state) {
				event = battle.update(context, r, time, touchState, touchX, touchY);
			}
		}
		// -------------
		// ボタン押下
		// -------------
		if (1 == event) {
			// Result events 10 to 12 never match these checks, so only board events change the
			// scene.
			nextScene = new TitleScene();
		}
		if (2 == event) {
			nextScene = new BattleScene2(stageId);
		}
	}
	
	
	@Override
	public void onResume(Context context) {
		this.context = context;
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			game.postAction(false, false, 2, 0, 0, false);
		}
		// Uses the same id that onPause stops.
		SpriteManager.getInstance().play(R.raw.bgm_battle, true);
		super.onResume(context);
	}
}
