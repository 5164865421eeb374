/*
 * Applies an AI result to the battle scene. Each snapshot cell that differs from the scene's board
 * is copied over. Flips and a corner or normal sound then run for the last copied cell, and the
 * scene's change flag and move count are bumped.
 */
package jp.brironor.battle;

import android.graphics.Point;

import com.selnovo.reversi.R;
import com.selnovo.reversi.SpriteManager;

class AiMoveListener implements MoveCallback {
	final BattleScene owner;
	AiMoveListener(BattleScene self) {
		owner = self;
	}
	@Override
	public void onMove(int[] data, int color) {
		Point pt = new Point();
		if (owner.board != null) {
			boolean changed = false;
			for (int x = 0; x < 8; ++x) {
				for (int y = 0; y < 8; ++y) {
					// The x + y * 8 layout matches requestAiMove. pt ends on the last differing
					// cell in this x-outer, y-inner scan.
					int index = x + y * 8;
					if (owner.board.getStone(x,y) != data[index]) {
						pt.x = x;
						pt.y = y;
						owner.board.setStone(pt.x, pt.y, data[index]);
						changed = true;
					}
				}
			}
			if (changed) {
				// applyFlips does nothing unless that cell now holds color.
				owner.applyFlips(pt.x, pt.y, color);
				owner.lastMoveX = pt.x;
				owner.lastMoveY = pt.y;

				boolean kadoflag = (pt.x == 0 && pt.y == 0) |
					(pt.x == 0 && pt.y == 7) | (pt.x == 7 && pt.y == 0) |
					(pt.x == 7 && pt.y == 7);

				if (kadoflag) {
					SpriteManager.getInstance().play(R.raw.se_game_kado, false);
				} else {
					SpriteManager.getInstance().play(R.raw.se_game_popu, false);
				}

			}
		}
		// These run even when no cell differed or the board is gone.
		owner.changed = true;
		owner.moveCount++;
	}
}
