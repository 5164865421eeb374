/*
 * Plays one game as a phase machine that advances on each update call. Phase 0 resets the board.
 * Phases 1 to 4 handle black: find its legal moves, get a move from the AI or a touch, wait for
 * the board to change, then pause for delayMillis. Phases 5 to 8 do the same for white, and phase
 * 9 either ends the game or goes back to phase 1. The board, turn, mustPass, passCount and
 * turnStartTime are shared across these phases and carry over between calls.
 */
package jp.brironor.battle;

import android.content.Context;

import jp.belranex.sprite.RenderHelper;

/**
 * 戦闘処理を担当する
 */
public class BattleController {
	
	
	private BattleScene board = null;
	/**
	 * Pause after a move before the next side starts; it is compared with time minus
	 * turnStartTime, so it is in the same units as time.
	 */
	private final int delayMillis = 1500;
	private int manualSides = 0;// 0:黒白ともAI 1:黒のみ手動 2:黒白とも手動
	private int winLimit = 0;
	private int winsA = 0;
	private int winsB = 0;
	private int turn = 0;//!< 先攻・後攻
	private long turnStartTime = 0;
	private int phase = 0;
	/**
	 * True when markLegalMoves found no legal move for the side in turn.
	 */
	private boolean mustPass = false;
	/**
	 * Passes in the current round; phase 1 resets it, so it reaches 2 only when black and white
	 * both pass in the same round.
	 */
	private int passCount = 0;
	
	
	public BattleController(RenderHelper r, int _stageId, int _manualSides) {
		// Two or more manual sides build the board with its flag set.
		board = new BattleScene(r, _stageId, 2 <= _manualSides);
		phase = 0;
		manualSides = _manualSides;
	}
	
	
	/**
	 * Runs only the board's own update and leaves the phase unchanged, so the board can take input
	 * before a game starts.
	 */
	public int updateBoard(long time, int touchState, int x, int y) {
		return board.update(time, touchState, x, y);
	}
	
	
	/**
	 * The phase checks are separate ifs rather than else-ifs, so one call can run several phases.
	 * For example, the first call goes through 0, 1 and 2. The board's event code is returned
	 * unless phase 9 replaces it with 10, 11 or 12.
	 */
	public int update(Context context, RenderHelper r, long time, int touchState, int x, int y) {
		int res = 0;
		// ---------------
		// 初期化
		// ---------------
		if (0 == phase) {
			turn = 0;
			mustPass = false;
			phase++;
			board.reset();
			// ---------------
			// 先攻・後攻決定
			// ---------------
			board.showComment(0, winLimit, winsA, winsB, false);
		}
		res = board.update(time, touchState, x, y);
		// -------------------
		// 先攻・後攻のアニメーション
		// -------------------
		board.animatePlayIcons(turn, time);
		// ---------------
		// 黒をすすめる
		// ---------------
		if (1 == phase) {
			passCount = 0;
			phase++;
			turn = 1;
			// A count of zero legal moves means black must pass this round.
			mustPass = 0 == board.markLegalMoves(turn);
			if (mustPass) {
				passCount = 1;
			}
			board.refreshBoard(true, true);
		}
		// ---------------
		// 黒イベント
		// ---------------
		if (2 == phase) {
			// Black is AI only with no manual side. A manual side stays in phase 2 until a touch with
			// state 1 makes tryPlaceStone succeed.
			if (0 == manualSides) {
				if (!mustPass) {
					// The AI is asked only once, and phase 3 then waits for hasChanged to report
					// its move.
					board.requestAiMove(turn);
				}
				phase = 3;
			}
			if (1 <= manualSides) {
				if (mustPass) {
					phase = 3;
				}
				else if (1 == touchState) {
					boolean moved = board.tryPlaceStone(x, y, turn);
					if (moved) {
						phase = 3;
					}
				}
			}
		}
		// ---------------
		// 黒の着手待ち
		// ---------------
		if (3 == phase) {
			if (mustPass) {
				board.refreshBoard(true, false);
				phase++;
			}
			else if (board.hasChanged()) {
				board.refreshBoard(true, false);
				board.showComment(1, winLimit, winsA, winsB, false);
				turnStartTime = time;
				phase++;
			}
		}
		// ---------------
		// 黒の着手後の待ち
		// ---------------
		if (4 == phase) {
			if (delayMillis <= time - turnStartTime) {
				phase++;
			}
		}
		// ---------------
		// 白をすすめる
		// ---------------
		if (5 == phase) {
			phase++;
			turn = 2;
			mustPass = 0 == board.markLegalMoves(turn);
			if (mustPass) {
				// The 1 check comes before the 0 check so that a count raised from 0 to 1 is not
				// raised again to 2 in the same call. Black passed and white passes gives 2; black
				// moved and white passes gives 1.
				if (1 == passCount) {
					passCount = 2;
				}
				if (0 == passCount) {
					passCount = 1;
				}
			}
			board.refreshBoard(true, true);
		}
		// ---------------
		// 白イベント
		// ---------------
		if (6 == phase) {
			// White is AI with fewer than two manual sides.
			if (manualSides <= 1) {
				if (!mustPass) {
					board.requestAiMove(turn);
				}
				phase = 7;
			}
			if (2 <= manualSides) {
				if (mustPass) {
					phase = 7;
				}
				else if (1 == touchState) {
					boolean moved = board.tryPlaceStone(x, y, turn);
					if (moved) {
						phase = 7;
					}
				}
			}
		}
		// ---------------
		// 白の着手待ち
		// ---------------
		if (7 == phase) {
			if (mustPass) {
				board.refreshBoard(true, false);
				turnStartTime = time;
				phase++;
			}
			else if (board.hasChanged()) {
				board.refreshBoard(true, false);
				board.showComment(2, winLimit, winsA, winsB, false);
				turnStartTime = time;
				phase++;
			}
		}
		// ---------------
		// 白の着手後の待ち
		// ---------------
		if (8 == phase) {
			if (delayMillis <= time - turnStartTime) {
				phase++;
			}
		}
		// ---------------
		// ターン完了
		// ---------------
		if (9 == phase) {
			// The incremented wins passed to showComment are only for display, because winsA and
			// winsB stay unchanged here and the caller sends new totals through setScore.
			if (2 == passCount) {
				int blackCount = board.countStones(1);
				int whiteCount = board.countStones(2);
				if (blackCount > whiteCount) {
					board.showComment(-1, winLimit, winsA + 1, winsB, false);// 黒の勝ち
					res = 10;
				}
				else if (whiteCount > blackCount) {
					board.showComment(-1, winLimit, winsA, winsB + 1, false);// 白の勝ち
					res = 11;
				}
				else {
					res = 12;// 引き分け
				}
				// No phase matches 999, so later calls only update the board and animate the icons
				// until reset.
				phase = 999;
			}
			else {
				phase = 1;// タ－ン回す
			}
		}
		return res;
	}
	
	
	/**
	 * After this call, update, setScore and restore would fail, because they use board without a
	 * null check.
	 */
	public void dispose() {
		if (null != board) {
			board.dispose();
			board = null;
		}
	}
	
	
	/**
	 * The first value is stored as winLimit for updateStars and showComment. Must not be called after
	 * dispose, which nulls board.
	 */
	public void setScore(int _winLimit, int _winsA, int _winsB) {
		winLimit = _winLimit;
		winsA = _winsA;
		winsB = _winsB;
		board.updateStars(winLimit, winsA, winsB);
	}
	
	
	public void restore() {
		board.showComment(0, winLimit, winsA, winsB, true);
	}
	
	
	/**
	 * The next update then goes through phase 0, which resets the board and starts again from
	 * black.
	 */
	public void reset() {
		phase = 0;
	}
}
