package jp.brironor.battle;

public class AI {
	static {
		// Runs once at class initialisation. If the library is missing, this throws
		// UnsatisfiedLinkError.
		System.loadLibrary("reversi");
	}

	private static native void JNIcallAI(int[] buffer, int empty, int num);

	/**
	 * Synchronous call: listener, which must be non-null, runs on the caller's thread after the
	 * native call, with the same array object.
	 */
	public static void computeMove(int[] board, final int empty, final int level,
			MoveCallback listener) {
		JNIcallAI(board, empty, level);
		listener.onMove(board, empty);
	}
}
