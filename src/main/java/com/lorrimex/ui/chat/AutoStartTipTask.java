/*
 * Delayed runnable from ChatLoader that makes its fragment show the auto-start tip.
 */
package com.lorrimex.ui.chat;

class AutoStartTipTask implements Runnable {
	
	final ChatLoader loader;

	AutoStartTipTask(ChatLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.fragment.showAutoStartTip();
	}

}
