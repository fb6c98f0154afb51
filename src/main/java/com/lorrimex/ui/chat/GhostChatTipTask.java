/*
 * Shows the ghost-chat tip dialog over the fragment's activity, then clears fragment.tipRunnable
 * so it no longer refers to this finished task.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.customview.AdTipType;
import com.lorrimex.customview.TipDialog;

class GhostChatTipTask implements Runnable {
	
	final ChatFragment fragment;

	GhostChatTipTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		TipDialog tipDialog = new TipDialog(fragment.getActivity());
		tipDialog.showTip(AdTipType.ADTipTypeGhostChat.getValue());

		fragment.tipRunnable = null;
	}
}
