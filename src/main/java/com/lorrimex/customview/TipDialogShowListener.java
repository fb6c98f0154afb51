package com.lorrimex.customview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Once shown, the tip window spans the screen width less tipMargin on each side.
 */
class TipDialogShowListener implements DialogInterface.OnShowListener {

	final TipDialog tipDialog;

	TipDialogShowListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		int width = tipDialog.context.getResources().getDisplayMetrics().widthPixels - 2 * tipDialog.tipMargin;
		((Dialog) dialog).getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
