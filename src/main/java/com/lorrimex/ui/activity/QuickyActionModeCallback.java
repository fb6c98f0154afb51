/*
 * Multi-choice action mode handler for the quicky list. It counts checked rows, mirrors each check
 * into the activity's adapter and shows the count as the mode title. Delete removes the selected
 * quickies, clears the selection and ends the mode. Preparing the mode hides the floating button
 * (8 is View.GONE), and ending it clears the selection and shows the button again (0 is
 * View.VISIBLE).
 */
package com.lorrimex.ui.activity;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorrimex.R;

class QuickyActionModeCallback implements AbsListView.MultiChoiceModeListener {
    /**
     * Running number of checked rows, reset when a mode starts and when a delete runs.
     */
    int selectedCount;
    final QuickyActivity activity;

    QuickyActionModeCallback(QuickyActivity quickyActivity) {
        this.activity = quickyActivity;
        this.selectedCount = 0;
    }

    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        if (checked) {
            this.selectedCount++;
            this.activity.adapter.setNewSelection(position, checked);
        } else {
            this.selectedCount--;
            this.activity.adapter.removeSelection(position);
        }
        // For example, checking three rows and then unchecking one shows "2 Selected".
        actionMode.setTitle(this.selectedCount + " Selected");
    }

    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                // The count is reset before deleting, and the adapter selection is cleared only
                // after deleteSelectedQuickies has run.
                this.selectedCount = 0;
                this.activity.deleteSelectedQuickies();
                this.activity.adapter.clearSelection();
                actionMode.finish();
                handled = true;
                break;
        }
        return handled;
    }

    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        this.selectedCount = 0;
        actionMode.getMenuInflater().inflate(R.menu.menu_threadlist, menu);
        return true;
    }

    public void onDestroyActionMode(ActionMode actionMode) {
        this.activity.adapter.clearSelection();
        this.activity.fab.setVisibility(0);
    }

    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        this.activity.fab.setVisibility(8);
        // Returning false tells the framework that the menu was not changed.
        return false;
    }
}
