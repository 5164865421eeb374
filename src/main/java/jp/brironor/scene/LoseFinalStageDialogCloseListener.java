/*
 * Cancels the dialog built by LoseFinalStageDialogTask when its one button is clicked; the click
 * does nothing else.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class LoseFinalStageDialogCloseListener implements DialogInterface.OnClickListener {
	final LoseFinalStageDialogTask owner;

	LoseFinalStageDialogCloseListener(LoseFinalStageDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
