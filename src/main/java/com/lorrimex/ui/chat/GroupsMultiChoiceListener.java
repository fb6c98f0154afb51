/*
 * Connects the grid's multi-select action mode to GroupsFragment. Each check change adjusts a
 * running count shown as the mode title and mirrors the check into the adapter's selection, using
 * the grid position minus 2. The delete item runs deleteSelectedGroups and then ends the mode. The
 * activity's toolbar items are disabled while the mode is open and re-enabled when it closes.
 */
package com.lorrimex.ui.chat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorrimex.R;
import com.lorrimex.ui.activity.HomeTabActivity;

class GroupsMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    /**
     * This is reset to zero when a mode is created and after a delete, so the title counts only
     * the current session's checks.
     */
    int selectedCount;
    final GroupsFragment fragment;

    GroupsMultiChoiceListener(GroupsFragment fragment) {
        this.fragment = fragment;
        selectedCount = 0;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        ((HomeTabActivity) fragment.getActivity()).actionMode = mode;
        if (checked) {
            selectedCount++;
            // The same offset as onItemClick applies, so position 3 marks the group at list index
            // 1.
            fragment.adapter.setNewSelection(position-2, checked);
        } else {
            selectedCount--;
            fragment.adapter.removeSelection(position-2);
        }


        mode.setTitle(selectedCount + " Selected");
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.action_delete:

                selectedCount = 0;
                // Deletion reads the selection, so clearSelection must come after it.
                fragment.deleteSelectedGroups();
                fragment.adapter.clearSelection();
                    mode.finish();
                    ret = true;
                
                break;
            default:
                break;
        }
        return ret;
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
