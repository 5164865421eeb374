/*
 * Cancels the dialog built by LoseStageNotClearedDialogTask when its one button is clicked; the
 * click does nothing else.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class LoseStageNotClearedDialogCloseListener implements DialogInterface.OnClickListener {
	final LoseStageNotClearedDialogTask owner;

	LoseStageNotClearedDialogCloseListener(LoseStageNotClearedDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
