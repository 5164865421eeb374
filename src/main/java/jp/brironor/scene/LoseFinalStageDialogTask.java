/*
 * When run, shows a non-cancelable dialog with a fixed message and one button that cancels it;
 * LoseResultScene posts this to the main looper when Next finds no stage row after its own.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;

class LoseFinalStageDialogTask implements Runnable {
	final LoseResultScene owner;

	private final Context context;
	
	LoseFinalStageDialogTask(LoseResultScene owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void run() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setCancelable(false);
		builder.setMessage("\u6700\u7d42\u30b9\u30c6\u30fc\u30b8\u3067\u3059\uff01");
		builder.setNegativeButton(
				"\u3068\u3058\u308b",
				new LoseFinalStageDialogCloseListener(this));
		builder.show();
	}
}
