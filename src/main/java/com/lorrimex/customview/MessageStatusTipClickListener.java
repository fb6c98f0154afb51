package com.lorrimex.customview;

import android.content.DialogInterface;

import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;

class MessageStatusTipClickListener implements DialogInterface.OnClickListener {

	final TipDialog tipDialog;

	MessageStatusTipClickListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same as GhostTipClickListener: the session flag and the stored MessageStatusTipHint both
		// record the acknowledged tip, so it is not shown after the next send.
		UserSession.getInstance().messageStatusTipShown = false;
		AppUtils.saveToSharedPrefs(tipDialog.context, "MessageStatusTipHint", "false");
		dialog.dismiss();
	}

}
