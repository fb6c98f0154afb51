/*
 * Drives the multi-select action mode of the recent chats list. It counts checked rows for the
 * mode title, copies each check into the adapter's selection with the header offset, and on the
 * delete item deletes the selected threads and ends the mode. While the mode is open, the home
 * activity's toolbar items are disabled and its actionMode field holds the current mode.
 */
package com.lorrimex.ui.chat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorrimex.R;
import com.lorrimex.ui.activity.HomeTabActivity;

class ThreadSelectionCallback implements AbsListView.MultiChoiceModeListener {
    final RecentChatsFragment fragment;
    int selectedCount;
    ThreadSelectionCallback(RecentChatsFragment fragment) {
        this.fragment = fragment;
        this.selectedCount = 0;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        ((HomeTabActivity) fragment.getActivity()).actionMode = mode;
        if (checked) {
            selectedCount++;
            // List position 1 is the first thread because the header takes position 0, so that row
            // is stored as adapter index 0.
            fragment.adapter.setNewSelection(position - 1, checked); //-1 for header
        } else {
            selectedCount--;
            fragment.adapter.removeSelection(position - 1); //-1 for header
        }
        mode.setTitle(selectedCount + " Selected");
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                selectedCount= 0;
                fragment.deleteSelectedThreads();
                fragment.adapter.clearSelection();
                mode.finish();
                return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        selectedCount = 0;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_threadlist, menu);
        ((HomeTabActivity) fragment.getActivity()).disableToolbarItems();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.adapter.clearSelection();
        ((HomeTabActivity) fragment.getActivity()).enableToolbarItems();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }
}
