/*
 * Drives multi-select on the chat message list. onCreateActionMode starts the mode only when the
 * CustomSwipeListView is not swiping, then inflates the menu and disables the fragment's action
 * bar buttons. onItemCheckedStateChanged keeps a count and mirrors each check into the message
 * adapter, and onPrepareActionMode shows the actions allowed for the fragment's selection code.
 * onActionItemClicked runs the chosen fragment operation and finishes the mode. State is shared
 * with ChatFragment through its active flag, messages, messageAdapter and messageList.
 */
package com.lorrimex.ui.chat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorrimex.R;
import com.lorrimex.customview.CustomSwipeListView;
import com.lorrimex.utility.AppUtils;

class ChatActionModeCallback
		implements AbsListView.MultiChoiceModeListener {

	final ChatFragment fragment;
	int selectedCount;

	ChatActionModeCallback(ChatFragment fragment) {
		this.fragment = fragment;
		selectedCount = 0;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// Positions are shifted down by one to get a message index; position 0 gives -1 and is
		// skipped, while position 3 reads messages.get(2).
		int offset = -1;

		// Check changes during a swipe are ignored, which leaves the count and the adapter
		// selection unchanged.
		if (!((CustomSwipeListView) fragment.messageList).swiping) {
			fragment.active = true;
			
			int messageIndex = position + offset;

			if (messageIndex >= 0) {
				int messageType = fragment.messages.get(messageIndex).getType();

				if (checked) {
					selectedCount++;
					fragment.messageAdapter.setNewSelection(messageIndex, checked, messageType);
				}
				else {
					selectedCount--;
					fragment.messageAdapter.removeSelection(messageIndex);
				}

				// invalidate makes the framework call onPrepareActionMode again, so the visible
				// actions follow the new selection.
				mode.setTitle("" + selectedCount);
				mode.invalidate();
			}
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		// Each handled action runs its fragment operation, then resets active, the count and the
		// adapter selection and finishes the mode; an unknown id returns false so the click counts
		// as unhandled.
		switch (item.getItemId()) {
		case R.id.chat_delete:

			fragment.deleteSelectedMessages();
			fragment.active = false;
			selectedCount = 0;
			fragment.messageAdapter.clearSelection();
			mode.finish();
			AppUtils.showShortToast("Messages deleted");
			return true;

		case R.id.chat_copy:

			fragment.copySelectedMessage();
			fragment.active = false;
			selectedCount = 0;
			fragment.messageAdapter.clearSelection();
			mode.finish();
			AppUtils.showShortToast("Copied to clipboard");
			return true;

		case R.id.chat_forward:

			fragment.forwardSelectedMessage();
			fragment.active = false;
			selectedCount = 0;
			fragment.messageAdapter.clearSelection();
			mode.finish();
			return true;

		case R.id.chat_add_quicky:

			fragment.addSelectedToQuicky();
			fragment.active = false;
			selectedCount = 0;
			fragment.messageAdapter.clearSelection();
			mode.finish();
			AppUtils.showShortToast("Saved in quickies");
			return true;

		case R.id.chat_save:

			fragment.downloadSelectedMedia();
			fragment.active = false;
			selectedCount = 0;
			fragment.messageAdapter.clearSelection();
			mode.finish();
			AppUtils.showShortToast("Saved in gallery");
			return true;
			
		case R.id.chat_retry:

			fragment.resendSelectedMessage();
			fragment.active = false;
			selectedCount = 0;
			fragment.messageAdapter.clearSelection();
			mode.finish();
			return true;

		default:
			return false;
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		// Returning false cancels the mode, so a long press during a swipe does not enter
		// multi-select.
		if (((CustomSwipeListView) fragment.messageList).swiping) {
			return false;
		}

		// The count is reset here because onDestroyActionMode does not clear it.
		selectedCount = 0;

		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.menu_chatlist, menu);

		fragment.disableActionBarButtons();

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

		fragment.messageAdapter.clearSelection();
		fragment.active = false;

		fragment.enableActionBarButtons();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

		MenuItem deleteItem, copyItem, forwardItem, addQuickyItem, saveItem, reItem;
		deleteItem = menu.findItem(R.id.chat_delete);
		copyItem = menu.findItem(R.id.chat_copy);
		forwardItem = menu.findItem(R.id.chat_forward);
		addQuickyItem = menu.findItem(R.id.chat_add_quicky);
		saveItem = menu.findItem(R.id.chat_save);
		reItem = menu.findItem(R.id.chat_retry);

		// Codes map to actions: 1 allows delete only; 2 allows delete, copy and add quicky; 3 to 5
		// allow delete, forward and save; 6 and 7 allow delete and forward; 8 allows delete and
		// retry. Any other code returns false and leaves the menu untouched.
		int selectionAction = fragment.getSelectionAction();

		switch (selectionAction) {
		case 1:
			deleteItem.setVisible(true);
			copyItem.setVisible(false);
			forwardItem.setVisible(false);
			addQuickyItem.setVisible(false);
			saveItem.setVisible(false);
			reItem.setVisible(false);
			return true;

		case 2:
			deleteItem.setVisible(true);
			copyItem.setVisible(true);
			forwardItem.setVisible(false);
			addQuickyItem.setVisible(true);
			saveItem.setVisible(false);
			reItem.setVisible(false);
			return true;

		case 3:
		case 4:
		case 5:
			deleteItem.setVisible(true);
			copyItem.setVisible(false);
			forwardItem.setVisible(true);
			addQuickyItem.setVisible(false);
			saveItem.setVisible(true);
			reItem.setVisible(false);
			return true;

		case 6:
		case 7:
			deleteItem.setVisible(true);
			copyItem.setVisible(false);
			forwardItem.setVisible(true);
			addQuickyItem.setVisible(false);
			saveItem.setVisible(false);
			reItem.setVisible(false);
			return true;
			
		case 8:
			deleteItem.setVisible(true);
			copyItem.setVisible(false);
			forwardItem.setVisible(false);
			addQuickyItem.setVisible(false);
			saveItem.setVisible(false);
			reItem.setVisible(true);
			return true;
		}

		return false;
	}

}
