/*
 * Runs one Reversi battle screen: it builds and places the sprites, labels and buttons, and owns
 * the board and the move state. tryPlaceStone for a touch and AiMoveListener for an AI answer both
 * set stones, apply flips and record the move in changed, lastMoveX/Y and moveCount. refreshBoard
 * copies stones, the pins left by markLegalMoves and the counts onto the sprites, and showComment
 * reads the last move and the count to choose a line. update drives per-frame animation and the
 * two buttons, and dispose clears or disposes each owned object.
 */
package jp.brironor.battle;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import jp.brironor.csv.ItemRecord;
import jp.brironor.csv.Record;
import jp.brironor.ui.CharaSprite;
import jp.brironor.ui.TextLabel;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TouchButton;
import jp.belranex.sprite.UniqueSprite;

import com.selnovo.reversi.R;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.StageHolder;

/**
 * 対戦シーン関連の処理を定義するクラス
 */
public class BattleScene {
	/** コマ(黒)スプライト画像名 "battle/icon_black.png" */
	private final String blackIconPath = "battle/icon_black.png";
	/** コマ(白)スプライト画像名 "battle/icon_white.png" */
	private final String whiteIconPath = "battle/icon_white.png";

	/** 空白スプライト画像名 "" */
	private final String emptyImagePath = "";
	/** 候補マークスプライト画像名 "battle/pin.png" */
	private final String pinImagePath = "battle/pin.png";
	/** 変更有無 */
	boolean changed = false;
	/** 最後に移動させたX座標 */
	int lastMoveX = -1;
	/** 最後に移動させたY座標 */
	int lastMoveY = -1;
	/** 手数 */
	int moveCount = 0;
	/** 盤面 */
	protected Board board = null;
	/** AIのレベル */
	private int aiLevel = 0;
	/** 背景スプライト */
	private UniqueSprite backgroundSprite = null;
	/** 盤面スプライト */
	private UniqueSprite boardSprite = null;
	/** 黒テキスト */
	private TextLabel blackCountText = null; 
	/** 白テキスト */
	private TextLabel whiteCountText = null;
	private UniqueSprite blackWhiteOverlay = null;
	private UniqueSprite fireBackground = null;
	private UniqueSprite playIconLeft = null;
	private UniqueSprite playIconRight = null;
	private UniqueSprite[] leftStars = null;
	private UniqueSprite[] rightStars = null;
	private TouchButton backButton = null;
	private TouchButton retryButton = null;
	private CharaSprite characterSprite = null;
	private SpeechBubble speechBubble = null;
	/**
	 * コンストラクタ
	 * | 名前         | 内容                           |
	 * |--------------+--------------------------------|
	 * | rh           | レンダーヘルパー               |
	 * | leftCharaNo  | 左キャラ 0始まり (-1は自機)    |
	 * | twoPlayers   | 2人対戦 (プレイアイコン差し替え) |
	 */
	public BattleScene(RenderHelper rh, int leftCharaNo, boolean twoPlayers) {
		// 盤面インスタンス生成
		board = new Board(rh);

		// Three star slots per side: left at x 20, 60, 100 and right mirrored at 600, 560, 520.
		// updateStars later sets their textures and visibility.
		leftStars = new UniqueSprite[3];
		rightStars = new UniqueSprite[3];
		for (int i = 0; i < 3; i++) {
			UniqueSprite st1 = new UniqueSprite(rh, false);
			st1.setTexture("battle/icon_star2.png").setVisible(true);
			st1.setPosX(20 + i * 40).setPosY(258).setZOrder(5500);
			leftStars[i] = st1;
			
			UniqueSprite st2 = new UniqueSprite(rh, false);
			st2.setTexture("battle/icon_star2.png").setVisible(true);
			st2.setPosX(600 - i * 40).setPosY(258).setZOrder(5500);
			rightStars[i] = st2;
		}
		backgroundSprite = new UniqueSprite(rh, true);
		backgroundSprite.setTexture("battle/bg_game.png").setZOrder(9999);
		// Stretched to the full screen size whatever the texture size.
		backgroundSprite.setPosX(0).setPosY(0)
			.setWidthOverride(BaseActivity.getScreenWidth()).setHeightOverride(BaseActivity.getScreenHeight());
		// 盤面スプライト生成
		boardSprite = new UniqueSprite(rh, true);
		boardSprite.setTexture("battle/game_bord.png").setZOrder(6000);
		boardSprite.setPosX(7).setPosY(342);
		blackWhiteOverlay = new UniqueSprite(rh, true);
		blackWhiteOverlay.setTexture("battle/game_blackwhite.png").setZOrder(6200);
		blackWhiteOverlay.setPosX(0).setPosY(205);
		fireBackground = new UniqueSprite(rh, true);
		fireBackground.setTexture("battle/bg_game_fire.png").setZOrder(6600);
		playIconLeft = new UniqueSprite(rh, true);
		playIconLeft.setTexture("battle/play_icon1.png").setZOrder(2000);
		playIconLeft.setPosX(100).setPosY(165).setCentered(true);
		playIconRight = new UniqueSprite(rh, true);
		playIconRight.setTexture("battle/play_icon2.png").setZOrder(2000);
		playIconRight.setPosX(540).setPosY(165).setCentered(true);
		// Two-player mode swaps only the textures; the positions set above stay.
		if(twoPlayers){
		playIconLeft.setTexture("battle/play_icon3.png");
		playIconRight.setTexture("battle/play_icon4.png");
		}

		// 左キャラスプライト生成
		characterSprite = new CharaSprite(rh, leftCharaNo, 6500, 0);

		// テキストラベル生成
		// テキスト1
		blackCountText = new TextLabel(rh, 5900, Color.WHITE, 40, Paint.Align.RIGHT, 15, 0.1f, Typeface.DEFAULT_BOLD);
		// テキスト2
		whiteCountText = new TextLabel(rh, 5900, Color.BLACK, 40, Paint.Align.LEFT, 15, 0.1f, Typeface.DEFAULT_BOLD);
		// 文字列設定
		blackCountText.draw(120,230);
		whiteCountText.draw(512,230);
		blackCountText.setText("00");
		whiteCountText.setText("00");

		backButton = new TouchButton(rh, "battle/btn_footer_back.png",false, 0, 1076,100,1.0f);
		retryButton = new TouchButton(rh, "battle/btn_footer_retry.png",false, 320, 1076,100,1.0f);
		
		// セリフスプライト生成

		if(twoPlayers){
			// SpeechBubble adds 1 to this number, so -1 reads chara_0.csv rather than the left
			// character's file.
			speechBubble = new SpeechBubble(rh, -1);
		}else{
			speechBubble = new SpeechBubble(rh, leftCharaNo);
		}
		// AIレベルの設定
		Record rec = StageHolder.stage.rowAt(leftCharaNo);
		// If the row is not an ItemRecord, aiLevel stays 0 and searchDepth then gives 4.
		if(rec instanceof ItemRecord)
			aiLevel = ((ItemRecord)rec).aiLevel;

	}

	/**
	 * Occupied cells give 0, so a nonzero result means an empty cell with at least one flippable
	 * direction. markLegalMoves stores it as the mark, and tryPlaceStone uses it as the legality
	 * test.
	 */
	private int legalDirections(int putX, int putY, int color) {
		return (board.getStone(putX, putY) != Board.STONE_NONE ? 0 : flipDirections(putX, putY, color));
	}

	/**
	 * Maps aiLevel to the depth passed to AI.computeMove. Every branch overwrites the initial 3,
	 * and levels outside 1..12, including the default 0, get 4.
	 */
	private int searchDepth() {
		int depth = 3;

		// ＣＰＵ探索レベルの設定
		if (aiLevel == 1) {
			depth = 0;
		} else if (aiLevel == 2) {
			// Random levels use (int)(random * 999999999) mod 5 or 20. Here remainders 3 and 4
			// (about 2 in 5) give 1, else 0. Level 6 gives 1 only for remainder 2 of 20, and
			// levels 9 and 10 give 3 only for remainder 3 of 20.
			depth = ((int)(Math.random() * 999999999) % 5 > 2 ? 1 : 0);
		} else if (aiLevel == 3) {
			depth = 1;
		} else if (aiLevel == 4) {
			depth = ((int)(Math.random() * 999999999) % 5 > 2 ? 2 : 1);
		} else if (aiLevel == 5) {
			int rnd = (int)(Math.random() * 999999999) % 5;
			depth = (rnd == 2 || rnd == 1 ? 1 : 2);
		} else if (aiLevel == 6) {
			depth = ((int)(Math.random() * 999999999) % 20 != 2 ? 2 : 1);
		} else if (aiLevel == 7) {
			depth = 3;
		} else if (aiLevel == 8) {
			depth = 3;
		} else if (aiLevel == 9) {
			depth = ((int)(Math.random() * 999999999) % 20 != 3 ? 4 : 3);
		} else if (aiLevel == 10) {
			depth = ((int)(Math.random() * 999999999) % 20 != 3 ? 4 : 3);
		} else if (aiLevel == 11) {
			depth = 4;
		} else if (aiLevel == 12) {
			depth = 4;
		} else {
			depth = 4;
		}
		return depth;
	}

	/**
	 * Returns one bit per direction in which placing color at (putX, putY) brackets opponent
	 * stones. The bits are up 1<<0, down 1<<1, left 1<<2, right 1<<3, up-left 1<<4, up-right 1<<5,
	 * down-left 1<<6, down-right 1<<7. For example, a white stone at (3,3) and a black one at
	 * (4,3) give black at (2,3) the right bit, 8. applyFlips tests the same bit values, so the two
	 * must change together.
	 */
	private int flipDirections(int putX, int putY, int color) {
		int result = 0;

		// 相手の色を取得
		int enemyColor = (color == Board.STONE_BLACK ? Board.STONE_WHITE : Board.STONE_BLACK);

		//
		// 返せる方向を調べる
		//

		// 左
		if (enemyColor == board.getStone(putX - 1, putY)) {
			// Pre-decrement makes the first read the neighbour just tested. The walk stops at the
			// first non-enemy cell, and at the edge too, because getStone reads 0 off the board.
			// Example: placing at (3,3) with white on (2,3), (1,3) and black on (0,3) ends at x 0
			// and sets the bit. If (0,3) were white, it ends at x -1, reads 0 and sets nothing.
			int ptrX = putX;
			while (enemyColor == board.getStone(--ptrX, putY));
			if (color == board.getStone(ptrX, putY)) {
				result |= (1 << 2);
			}
		}

		// 右
		if (enemyColor == board.getStone(putX + 1, putY)) {
			int ptrX = putX;
			while (enemyColor == board.getStone(++ptrX, putY));
			if (color == board.getStone(ptrX, putY)) {
				result |= (1 << 3);
			}
		}

		// 上
		if (enemyColor == board.getStone(putX, putY - 1)) {
			int ptrY = putY;
			while (enemyColor == board.getStone(putX, --ptrY));
			if (color == board.getStone(putX, ptrY)) {
				result |= (1 << 0);
			}
		}

		// 下
		if (enemyColor == board.getStone(putX, putY + 1)) {
			int ptrY = putY;
			while (enemyColor == board.getStone(putX, ++ptrY));
			if (color == board.getStone(putX, ptrY)) {
				result |= (1 << 1);
			}
		}

		// 左上
		if (enemyColor == board.getStone(putX - 1, putY - 1)) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(--ptrX, --ptrY));
			if (color == board.getStone(ptrX, ptrY)) {
				result |= (1 << 4);
			}
		}

		// 左下
		if (enemyColor == board.getStone(putX - 1, putY + 1)) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(--ptrX, ++ptrY));
			if (color == board.getStone(ptrX, ptrY)) {
				result |= (1 << 6);
			}
		}

		// 右上
		if (enemyColor == board.getStone(putX + 1, putY - 1)) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(++ptrX, --ptrY));
			if (color == board.getStone(ptrX, ptrY)) {
				result |= (1 << 5);
			}
		}

		// 右下
		if (enemyColor == board.getStone(putX + 1, putY + 1)) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(++ptrX, ++ptrY));
			if (color == board.getStone(ptrX, ptrY)) {
				result |= (1 << 7);
			}
		}

		return result;
	}

	/**
	 * Flips every bracketed line around a stone already on the board. flipDirections does not test
	 * for an empty cell, so it works on the occupied one, and the early return means callers must
	 * set the stone first.
	 */
	final void applyFlips(int putX, int putY, int color) {
		int enemyColor = (color == Board.STONE_BLACK ? Board.STONE_WHITE : Board.STONE_BLACK);

		// 自色の石が置かれていなければ何もしない
		if (board.getStone(putX, putY) != color) {
			return;
		}

		// 返せる方向を取得
		int dirs = flipDirections(putX, putY, color); 

		//
		// 返す
		//

		// 左
		if ((dirs & (1 << 2)) != 0) {
			int ptrX = putX;
			// A bit is set only when the enemy run ends on an own stone, so each of these loops
			// stops there and never flips past it.
			while (enemyColor == board.getStone(--ptrX, putY)) {
				board.setStone(ptrX, putY, color);
			}
		}

		// 右
		if ((dirs & (1 << 3)) != 0) {
			int ptrX = putX;
			while (enemyColor == board.getStone(++ptrX, putY)) {
				board.setStone(ptrX, putY, color);
			}
		}

		// 上
		if ((dirs & (1 << 0)) != 0) {
			int ptrY = putY;
			while (enemyColor == board.getStone(putX, --ptrY)) {
				board.setStone(putX, ptrY, color);
			}
		}

		// 下
		if ((dirs & (1 << 1)) != 0) {
			int ptrY = putY;
			while (enemyColor == board.getStone(putX, ++ptrY)) {
				board.setStone(putX, ptrY, color);
			}
		}

		// 左上
		if ((dirs & (1 << 4)) != 0) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(--ptrX, --ptrY)) {
				board.setStone(ptrX, ptrY, color);
			}
		}

		// 左下
		if ((dirs & (1 << 6)) != 0) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(--ptrX, ++ptrY)) {
				board.setStone(ptrX, ptrY, color);
			}
		}

		// 右上
		if ((dirs & (1 << 5)) != 0) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(++ptrX, --ptrY)) {
				board.setStone(ptrX, ptrY, color);
			}
		}

		// 右下
		if ((dirs & (1 << 7)) != 0) {
			int ptrX = putX;
			int ptrY = putY;
			while (enemyColor == board.getStone(++ptrX, ++ptrY)) {
				board.setStone(ptrX, ptrY, color);
			}
		}
	}

	/**
	 * Returns 0 for no press, 1 for back and 2 for retry. Retry is polled last, so if both report
	 * selected in one frame the result is 2. Deselecting makes each press count once.
	 */
	public int update(long elapsed, int touchState, int touchX, int touchY) {
		float fireSwing;
		float breath;

		// 炎アニメーション
		fireSwing = ((float)Math.sin(elapsed / 900.0f)) * 0.25f;
		breath = (float)Math.sin(elapsed / 1000.0f) * 0.03f;
		// fireSwing spans -0.25..0.25, so the scale swings between 0.75 and 1.25. Placing the top
		// at 340 minus the scaled height keeps the bottom edge at y 340; a height of 200 at scale
		// 1.25 goes to y 90.
		fireBackground.setScaleY(1.0f + fireSwing);
		fireBackground.setPosX(0)
			.setPosY(340 - (int)(fireBackground.getHeight()*fireBackground.getScaleY()));
		// breath keeps the character scale within 0.87..0.93.
		characterSprite.draw(320, 380, 0.9f + breath, 0.9f + breath, true);

		// 吹き出しアニメーション
		speechBubble.update(characterSprite, elapsed);
		// 黒テキストアニメーション
		blackCountText.update(elapsed);
		// 白テキストアニメーション
		whiteCountText.update(elapsed);
		// タッチ判定
		int result = 0;
		backButton.onTouch(elapsed, touchState, touchX, touchY);
		if (backButton.isSelected()) {
			backButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_mainmenu_push, false);
			result = 1;
		}
		retryButton.onTouch(elapsed, touchState, touchX, touchY);
		if (retryButton.isSelected()) {
			retryButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_mainmenu_push, false);
			result = 2;
		}

		return result;
	}

	/**
	 * Each field is nulled after release, so a second call skips everything but the star loop. The
	 * star arrays need no null check because only the constructor assigns them.
	 */
	public void dispose() {
		if (speechBubble != null) {
			speechBubble.dispose();
			speechBubble = null;
		}
		if (board != null) {
			board.clear();
			board = null;
		}
		if (backgroundSprite != null) {
			backgroundSprite.clear();
			backgroundSprite = null;
		}
		if (boardSprite != null) {
			boardSprite.clear();
			boardSprite = null;
		}
		if (blackCountText != null) {
			blackCountText.dispose();
			blackCountText = null;
		}
		if (whiteCountText != null) {
			whiteCountText.dispose();
			whiteCountText = null;
		}
		if (blackWhiteOverlay != null) {
			blackWhiteOverlay.clear();
			blackWhiteOverlay = null;
		}
		if (fireBackground != null) {
			fireBackground.clear();
			fireBackground = null;
		}
		if (playIconLeft != null) {
			playIconLeft.clear();
			playIconLeft = null;
		}
		if (playIconRight != null) {
			playIconRight.clear();
			playIconRight = null;
		}
		if (characterSprite != null) {
			characterSprite.unload();
			characterSprite = null;
		}
		if (backButton != null) {
			backButton.clear();
			backButton = null;
		}
		if (retryButton != null) {
			retryButton.clear();
			retryButton = null;
		}
		for (int i = 0; i < 3; i++) {
			leftStars[i].clear();
			rightStars[i].clear();
		}

	}
	/**
	 * Built during field initialisation, before the constructor body runs. AiMoveListener only
	 * stores the reference at that point.
	 */
	private final MoveCallback aiCallback = new AiMoveListener(this);
	/**
	 * Snapshots cells 0..63 as x + y * 8, leaving slot 64 at 0. The depth is drawn fresh on every
	 * request, so random levels can vary move by move. changed is cleared first, so hasChanged
	 * stays false until aiCallback's onMove runs.
	 */
	public void requestAiMove(int color) {
		changed = false;
		int[] stones = new int[65];
		for (int x = 0; x < 8; ++x) {
			for (int y = 0; y < 8; ++y) {
				stones[x + y * 8] = board.getStone(x,y);
			}
		}
		int depth = searchDepth();
		AI.computeMove(stones, color, depth, aiCallback);
	}

	/**
	 * Slot i is lit when i is at most any of the three counts. Win counts override the win-limit
	 * texture. A slot lit on one side is made visible on both sides. Example: winLimit 1 and winsA
	 * 2 light slots 1 and 2, and leave slot 3 hidden.
	 */
	public void updateStars(int winLimit, int winsA, int winsB) {
		// star2 is set again only for slots within winLimit, so a slot past every count keeps its
		// last texture but is hidden.
		for (int i = 1; i <= 3; ++i) {
			boolean show = false;
			if (i <= winLimit) {
				leftStars[i-1].setTexture("battle/icon_star2.png");
				rightStars[i-1].setTexture("battle/icon_star2.png");
				show = true;
			}
			if (i <= winsA) {
				leftStars[i-1].setTexture("battle/icon_star1.png");
				show = true;
			}
			if (i <= winsB) {
				rightStars[i-1].setTexture("battle/icon_star1.png");
				show = true;
			}
			leftStars[i-1].setVisible(show);
			rightStars[i-1].setVisible(show);
		}
	}
	/**
	 * Checks run in priority order and the first match returns. Win and lose are sticky and stay
	 * up until replaced. Then come the round-state lines for event 0 and -1. Last come the
	 * corner and periodic comments.
	 */
	public void showComment(int event, int winLimit, int winsA, int winsB, boolean finished) {
		// If both sides reach winLimit, "win" is chosen because winsA is tested first. When
		// finished is true but neither side has reached it, the checks below still run.
		if (finished) {
			if (winLimit <= winsA) {
				speechBubble.setMessage("win", true);
				return;
			}
			if (winLimit <= winsB) {
				speechBubble.setMessage("lose",true);
				return;
			}
		}
		if (event == 0) {
			// Tested before vs_last, so with winLimit 1 a 0-0 start shows vs_1st even though both
			// counts equal winLimit - 1.
			if (winsA == 0 && winsB == 0) {
				speechBubble.setMessage("vs_1st",false);
				return;
			}
			// This fires when both sides' counts equal winLimit - 1.
			if (winLimit - 1 == winsA && winLimit - 1 == winsB) {
				speechBubble.setMessage("vs_last",false);
				return;
			}

			// An equal nonzero score that matches neither case shows nothing, because the corner
			// block below is skipped for event 0.
			if (winsB < winsA) {
				speechBubble.setMessage("vs_was_win",false);
				return;
			}
			if (winsA < winsB) {
				speechBubble.setMessage("vs_was_lose",false);
				return;
			}
		} else if (-1 == event) {
			if (winsB < winsA) {
				speechBubble.setMessage("vs_win",false);
				return;
			}
			if (winsA < winsB) {
				speechBubble.setMessage("vs_lose",false);
				return;
			}
		}

		// Event -1 with a tie also lands here. On a non-corner move, "comment" shows when
		// moveCount is 0, 25, 50 and so on. On a corner, event 1 shows kado, event 2 shows
		// kado_miss, and any other event shows nothing.
		if (event != 0) {
			boolean kadoflag = (lastMoveX == 0 && lastMoveY == 0) |
				(lastMoveX == 0 && lastMoveY == 7) | (lastMoveX == 7 && lastMoveY == 0) |
				(lastMoveX == 7 && lastMoveY == 7);
			if (!kadoflag) {
				if ((moveCount % 25) == 0) {
					speechBubble.setMessage("comment",false);
				}
			} else {
				if (1 == event) {
					speechBubble.setMessage("kado",false);
				}
				if (2 == event) {
					speechBubble.setMessage("kado_miss",false);
				}
			}
		}
	}
	/**
	 * Turn 1 bounces the left icon, turn 2 the right, and any other value rests both at 165. hop
	 * is sin * 2 minus 1 when above 1, else 0, so the icon lifts only while the sine exceeds 0.5,
	 * by at most 10 pixels. A sine of 0.75 gives hop 0.5 and y 160.
	 */
	public void animatePlayIcons(int turn, long elapsed) {
		float hop = (float)(Math.sin(elapsed / 400.0f) * 2.0f);
		if (hop > 1.0f) {
			hop -= 1.0f;
		} else {
			hop = 0.0f;
		}
		int slide = 165 - (int)(10.0f * hop);
		if (1 == turn) {
			playIconLeft.setPosY(slide);
			playIconRight.setPosY(165);
		} else if (2 == turn) {
			playIconLeft.setPosY(165);
			playIconRight.setPosY(slide);
		} else {
			playIconLeft.setPosY(165);
			playIconRight.setPosY(165);
		}
	}
	/**
	 * A stone overrides a pin, and a pin, shown for any nonzero mark, overrides the empty image.
	 * Each flag can switch its layer off. Centres step 76 pixels from (55, 390), so cell (7,7)
	 * sits at (587, 922).
	 */
	public void refreshBoard(boolean reflectStone, boolean reflectMask) {
		for (int x = 0; x < 8; ++x) {
			for (int y = 0; y < 8; ++y) {
				String texName = emptyImagePath;
				if (reflectMask) {
					if (Board.MARK_NONE != board.getMark(x,y))
					texName = pinImagePath;
				}
				if (reflectStone) {
					int stone = board.getStone(x, y);
					if (Board.STONE_BLACK == stone)
						texName = blackIconPath;
					if (Board.STONE_WHITE == stone)
						texName = whiteIconPath;
				}
				int sx = 55 + 76 * x;
				int sy = 390 + 76 * y;
				board.getCell(x, y).setCentered(true).setTexture(texName)
					.setPosX(sx).setPosY(sy).setVisible(true);
			}
		}
		int blackStones = countStones(Board.STONE_BLACK);
		int whiteStones = countStones(Board.STONE_WHITE);
		// Counts are written unpadded, e.g. "4" rather than the constructor's "00".
		blackCountText.setText(""+blackStones);
		whiteCountText.setText(""+whiteStones);
	}
	public int countStones(int color) {
		int count = 0;
		for (int y=0; y < 8; ++y) {
			for (int x = 0; x < 8; ++x) {
				if (color == board.getStone(x, y)) {
					count++;
				}
			}
		}
		return count;
	}
	/**
	 * Empties stones and marks and hides the cells, then places the opening four stones. moveCount
	 * and lastMoveX/Y keep their values.
	 */
	public void reset() {
		changed = false;
		board.initialize();
		board.setStone(3, 4, Board.STONE_BLACK);
		board.setStone(4, 3, Board.STONE_BLACK);
		board.setStone(3, 3, Board.STONE_WHITE);
		board.setStone(4, 4, Board.STONE_WHITE);
	}
	/**
	 * Returns true, and sets changed, only when a legal move was played at the touched cell.
	 */
	public boolean tryPlaceStone(int x, int y, int color) {
		changed = false;
		boolean applied = false;
		int posX = -1, posY = -1;

		for (int px = 0; px < 8; ++px) {
			for (int py = 0; py < 8; ++py) {
				// Each cell spans 38 pixels either side of its centre, with the left and top edges
				// excluded. Touch (100, 430) falls in cell (1,1), whose spans are x 93..169 and y
				// 428..504. Touches outside x 17..625 or y 352..960 leave posX at -1.
				int sx = 55 + 76*px - 38;
				int sy = 390 + 76*py - 38; 
				int dx = sx + 76;
				int dy = sy + 76;

				if ((sx < x && sy < y) && (x <= dx && y <= dy)) {
					posX = px;
					posY = py;
					// This leaves only the inner loop, but the spans never overlap, so no later
					// cell can match.
					break;
				}
			}
		}

		if (-1 != posX && -1 != posY) {
			int dirs = legalDirections(posX, posY, color);
			if (dirs != 0) {
				// The stone must go in before applyFlips, which returns early unless the cell
				// holds color.
				board.setStone(posX, posY, color);
				applyFlips(posX, posY, color);
				changed = true;
				applied = true;
				moveCount++;

				lastMoveX = posX;
				lastMoveY = posY;

				boolean kadoflag = (lastMoveX == 0 && lastMoveY == 0) |
					(lastMoveX == 0 && lastMoveY == 7) | (lastMoveX == 7 && lastMoveY == 0) |
					(lastMoveX == 7 && lastMoveY == 7);
	
				if (kadoflag) {
					SpriteManager.getInstance().play(R.raw.se_game_kado, false);
				} else {
					SpriteManager.getInstance().play(R.raw.se_game_popu, false);
				}

			}
		}

		return applied;

	}
	/**
	 * Each cell's direction mask becomes its mark, so refreshBoard pins exactly the legal cells. A
	 * return of 0 means player has no legal move anywhere.
	 */
	public int markLegalMoves(int player) {
		int nPossible = 0;
		for (int px = 0; px < 8; ++px) {
			for (int py = 0; py < 8; ++py) {
				int dirs = legalDirections(px, py, player);
				board.setMark(px, py, dirs);
				if (dirs != 0) {
					nPossible++;
				}
			}
		}
		return nPossible;
	}
	/**
	 * True after a played touch move or after the AI callback. tryPlaceStone, requestAiMove and
	 * reset clear it.
	 */
	public boolean hasChanged() {
		return changed;
	}
}
