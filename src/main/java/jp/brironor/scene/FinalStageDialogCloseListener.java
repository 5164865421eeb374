/*
 * Cancels the dialog built by FinalStageDialogTask when its one button is clicked; the click does
 * nothing else.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class FinalStageDialogCloseListener implements DialogInterface.OnClickListener {
	final FinalStageDialogTask owner;

	FinalStageDialogCloseListener(FinalStageDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
