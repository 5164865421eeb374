package jp.brironor.battle;

/**
 * Receives the board array and empty value handed to AI.computeMove, after the native call
 * returns.
 */
public interface MoveCallback {
	public void onMove(final int[] buffer, final int empty);
}
