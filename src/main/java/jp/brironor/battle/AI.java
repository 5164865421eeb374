/*
 * Runs the native search on the board array, then hands that same array and colour to the
 * callback.
 */
package jp.brironor.battle;

public class AI {
	static {
		System.loadLibrary("reversi");
	}

	private static native void JNIcallAI(int[] board, int color, int depth);

	public static void computeMove(int[] board, final int color, final int depth,
			MoveCallback listener) {
		JNIcallAI(board, color, depth);
		listener.onMove(board, color);
	}
}
