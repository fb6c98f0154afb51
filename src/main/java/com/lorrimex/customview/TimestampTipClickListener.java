/*
 * Button handler for the timestamp tip dialog; it only dismisses the dialog and does not read the
 * TipDialog it holds.
 */
package com.lorrimex.customview;

import android.content.DialogInterface;

class TimestampTipClickListener implements DialogInterface.OnClickListener {

	final TipDialog tipDialog;

	TimestampTipClickListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
