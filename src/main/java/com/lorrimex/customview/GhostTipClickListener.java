/*
 * On the ghost-chat tip's button press, clears ghostModeTipShown on the UserSession singleton,
 * stores "false" under "GhostMode1TipHint" via AppUtils with the TipDialog's context, and
 * dismisses the dialog.
 */
package com.lorrimex.customview;

import android.content.DialogInterface;

import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;

class GhostTipClickListener implements DialogInterface.OnClickListener {
	final TipDialog tipDialog;
	
	GhostTipClickListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserSession.getInstance().ghostModeTipShown = false;
		AppUtils.saveToSharedPrefs(tipDialog.context,"GhostMode1TipHint","false");
		dialog.dismiss();
		
	}
	
}
