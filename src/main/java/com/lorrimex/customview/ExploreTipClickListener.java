package com.lorrimex.customview;

import android.content.DialogInterface;

class ExploreTipClickListener implements DialogInterface.OnClickListener {

	final TipDialog tipDialog;

	ExploreTipClickListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
