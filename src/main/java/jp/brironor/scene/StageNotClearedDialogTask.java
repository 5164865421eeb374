/*
 * When run, shows a non-cancelable dialog with a fixed message and one button that cancels it;
 * WinResultScene posts this to the main looper when Next is pressed on a stage whose stageClear
 * entry is false.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;

class StageNotClearedDialogTask implements Runnable {
	final WinResultScene owner;

	private final Context context;
	
	StageNotClearedDialogTask(WinResultScene owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void run() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setCancelable(false);
		builder.setMessage("\u30b9\u30c6\u30fc\u30b8\u3092\u30af\u30ea\u30a2\u3057\u3066\u3044\u307e\u305b\u3093\uff01");
		builder.setNegativeButton(
				"\u3068\u3058\u308b",
				new StageNotClearedDialogCloseListener(this));
		builder.show();
	}
}
