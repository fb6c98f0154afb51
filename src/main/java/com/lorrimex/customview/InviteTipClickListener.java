/*
 * Dismisses the tip dialog, then calls TipDialog's openInvite when the button is pressed.
 */
package com.lorrimex.customview;

import android.content.DialogInterface;

class InviteTipClickListener implements DialogInterface.OnClickListener {

	final TipDialog tipDialog;

	InviteTipClickListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		tipDialog.openInvite();
	}

}
