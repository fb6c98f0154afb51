/*
 * Applies a batch of messages from ChatLoader to its fragment through the main handler. It sets
 * the load-more text, prepends the batch after an optional clear and refreshes the adapter, then
 * may scroll to the end before fading the list in.
 */
package com.lorrimex.ui.chat;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.lorrimex.db.Message;
import com.lorrimex.utility.AppUtils;

import java.util.List;

class ChatListUpdater implements Runnable {
	
	final ChatLoader loader;
	final int total;
	final int offset;
	final List<Message> messages;

	ChatListUpdater(ChatLoader loader, int total, int offset, List<Message> messages) {
		this.loader = loader;
		this.total = total;
		this.offset = offset;
		this.messages = messages;
	}

	@Override
	public void run() {
		// offset is where this batch starts in the thread, so load more shows only when over 20
		// messages are stored and older ones remain; for example, total 50 with offset 10 shows
		// it.
		if (total > 20) {
			if (offset <= 0) // no more messages to load in db
			{
				loader.fragment.loadMoreText.setVisibility(View.GONE);
			}
			else {
				loader.fragment.loadMoreText.setVisibility(View.VISIBLE);
			}
		}
		else // no need of load more option
		{
			loader.fragment.loadMoreText.setVisibility(View.GONE);
		}

		if (loader.clearFirst)
			loader.fragment.messages.clear();
		// Inserted at index 0 because each batch holds messages older than, or in place of, those
		// already shown.
		loader.fragment.messages.addAll(0, messages);

		loader.fragment.messageAdapter.notifyDataSetChanged();

		if (loader.focusInput) {
			// Select the last row to show on screen
			loader.fragment.messageList.setSelection(loader.fragment.messages.size());

			// A thread with no messages gets the input focused and the keyboard shown.
			if (loader.fragment.messages.size() == 0) {
				loader.fragment.messageInput.setFocusableInTouchMode(true);
				loader.fragment.messageInput.requestFocus();
				AppUtils.showKeyboard(loader.fragment.getActivity(), loader.fragment.messageInput);
			}
		}

		AlphaAnimation a = new AlphaAnimation(0.2f, 1.0f);
		a.setDuration(100);
		a.setStartOffset(0);
		loader.fragment.messageList.startAnimation(a);
	}
}
