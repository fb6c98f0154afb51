/*
 * Runs the multi-select action mode of the thread list in AlertsFragment. Checks are counted,
 * mirrored into the fragment's adapter and shown in the title, and the delete item removes the
 * selection. The activity keeps the current action mode and has its toolbar items disabled while
 * the mode lasts.
 */
package com.lorrimex.ui.chat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorrimex.R;
import com.lorrimex.ui.activity.HomeTabActivity;

class ThreadListMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final AlertsFragment owner;
    /**
     * Number of checked rows in the current mode; it resets when a mode is created and after a
     * delete.
     */
    int selectedCount;

    ThreadListMultiChoiceListener(AlertsFragment alertsFragment) {
        owner = alertsFragment;

        selectedCount = 0;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        ((HomeTabActivity) owner.getActivity()).actionMode = actionMode;
        if (checked) {
            selectedCount++;
            owner.adapter.setNewSelection(position, checked);
        } else {
            selectedCount--;
            owner.adapter.removeSelection(position);
        }

        // The title shows the running count, so three checks and one uncheck read "2 Selected".
        actionMode.setTitle(selectedCount + " Selected");
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // The count is reset before deleting. finish ends the mode, which also triggers
                // onDestroyActionMode to clear the selection and re-enable toolbar items.
                selectedCount = 0;
                owner.deleteSelected();
                owner.adapter.clearSelection();
                actionMode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        selectedCount = 0;
        // Inflate the menu for the CAB
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.menu_threadlist, menu);
        ((HomeTabActivity) owner.getActivity()).disableToolbarItems();

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        owner.adapter.clearSelection();
        ((HomeTabActivity) owner.getActivity()).enableToolbarItems();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed here.
        return false;
    }
}
