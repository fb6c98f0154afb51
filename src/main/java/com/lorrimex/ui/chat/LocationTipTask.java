/*
 * Shows the location tip dialog over the fragment's activity and clears fragment.tipRunnable. It
 * then stores LocationTipHint as false in shared preferences, using the application context.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.customview.AdTipType;
import com.lorrimex.customview.TipDialog;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

class LocationTipTask implements Runnable {
	
	final ChatFragment fragment;

	LocationTipTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		TipDialog tipDialog = new TipDialog(fragment.getActivity());
		tipDialog.showTip(AdTipType.ADTipTypeLocation.getValue());

		fragment.tipRunnable = null;

		AppUtils.saveToSharedPrefs(BoloApplication.appContext, "LocationTipHint", "false");
	}
}
