/*
 * On the auto-start tip's button press, stores "false" under "AutoStartTipHint" via AppUtils with
 * the owning TipDialog's context, then dismisses the dialog.
 */
package com.lorrimex.customview;

import android.content.DialogInterface;

import com.lorrimex.utility.AppUtils;

class AutoStartTipClickListener implements DialogInterface.OnClickListener {
	
	final TipDialog tipDialog;
	
	 AutoStartTipClickListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.saveToSharedPrefs(tipDialog.context,"AutoStartTipHint","false");
		dialog.dismiss();
		
	}
	
}
