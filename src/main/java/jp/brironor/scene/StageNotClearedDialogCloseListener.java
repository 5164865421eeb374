/*
 * Cancels the dialog built by StageNotClearedDialogTask when its one button is clicked; the click
 * does nothing else.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class StageNotClearedDialogCloseListener implements DialogInterface.OnClickListener {
	final StageNotClearedDialogTask owner;

	StageNotClearedDialogCloseListener(StageNotClearedDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
