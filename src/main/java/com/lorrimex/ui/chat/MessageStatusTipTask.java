package com.lorrimex.ui.chat;

import com.lorrimex.customview.AdTipType;
import com.lorrimex.customview.TipDialog;

/**
 * Shows the message-status tip, then clears fragment.tipRunnable like the other tip tasks.
 */
class MessageStatusTipTask implements Runnable {
	
	final ChatFragment fragment;

	MessageStatusTipTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		TipDialog tipDialog = new TipDialog(fragment.getActivity());
		tipDialog.showTip(AdTipType.ADTipTypeMessageStatus.getValue());
		fragment.tipRunnable = null;
	}
}
