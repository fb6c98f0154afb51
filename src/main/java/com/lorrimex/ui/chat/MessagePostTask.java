/*
 * Runnable that publishes one chat message to EventBus subscribers, wrapped in a MapEntry with a
 * null map; ChatMoreAudioPage posts the same type with a map and a null message.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.db.Message;
import com.lorrimex.event.MapEntry;

class MessagePostTask implements Runnable {
	
	final ChatFragment fragment;
	final Message message;

	MessagePostTask(ChatFragment fragment, Message message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		// notify subscribers about the message
		de.greenrobot.event.EventBus.getDefault().post(new MapEntry(null, message));
	}
}
