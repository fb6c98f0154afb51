/*
 * Reads a thread's messages from the database and posts the newest batch to a ChatListUpdater on
 * the main handler after 360 ms. It may also set the newest message to status 4 and tell
 * SocketManager the thread is read. Then it schedules either the auto-start tip or, through the
 * fragment, the location tip.
 */
package com.lorrimex.ui.chat;

import android.os.Build;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.db.Message;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

import java.util.List;

class ChatLoader implements Runnable {
	
	final ChatFragment fragment;
	final boolean clearFirst;
	final boolean focusInput;

	ChatLoader(ChatFragment fragment, boolean clearFirst, boolean focusInput) {
		this.fragment = fragment;
		this.clearFirst = clearFirst;
		this.focusInput = focusInput;
	}

	@Override
	public void run() {
		// get the messages of the thread from db
		final List<Message> m = MessageHelper.getAllMessagesInThread(fragment.getActivity(), fragment.thread);

		int total = m.size();
		// The batch reaches 20 messages past what is already shown, clamped at 0; for example, 75
		// stored and 40 shown gives index 15, which selects the last 60 messages.
		int index = total - fragment.messages.size() - 20;
		if (index < 0) {
			index = 0;
		}

		final List<Message> messages = m.subList(index, total);

		if ((fragment.thread.getName() == null || fragment.thread.getName().length() == 0)
				&& fragment.thread.getThreadID() > 0 && messages.size() > 0) {

			Message lastMessage = messages.get(messages.size() - 1);

			// Only a message not yet at status 4 and sent by someone other than the session user
			// is updated, so reloads do not repeat markThreadAsRead.
			if (lastMessage.getStatus() != 4
					&& !lastMessage.getADUser().getUserId().equals(UserSession.getInstance().getUserId())) {

				lastMessage.setStatus(4);

				MessageHelper.insertOrUpdate(BoloApplication.appContext, lastMessage);

				SocketManager.getInstance().markThreadAsRead(fragment.thread);
			}
		}

		// update the list on the main thread after a short delay
		BoloApplication.mainHandler.postDelayed(new ChatListUpdater(this, total, index, messages), 360);

		// show targetted tips
		if (fragment.threadUsers != null && fragment.threadUsers.size() > 0
				&& fragment.threadUsers.get(0).getUserId() != 99999999L) {
			if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
				// The auto-start tip is skipped only when the stored AutoStartTipHint equals
				// false, ignoring case.
				if (AppUtils.getFromSharedPrefs(fragment.getActivity(), "AutoStartTipHint").equalsIgnoreCase("false")) {
					fragment.scheduleLocationTip();
				}
				else {
					// Kept in fragment.tipRunnable, the same field the tip tasks clear when they
					// run.
					fragment.tipRunnable = new AutoStartTipTask(this);
					BoloApplication.mainHandler.postDelayed(fragment.tipRunnable, 4000);
				}
			}
			else {
				fragment.scheduleLocationTip();
			}
		}
	}
}
