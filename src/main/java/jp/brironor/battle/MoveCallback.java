package jp.brironor.battle;

/**
 * Receives the board array and colour handed to AI.computeMove, after the native call
 * returns.
 */
public interface MoveCallback {
	public void onMove(final int[] board, final int color);
}
