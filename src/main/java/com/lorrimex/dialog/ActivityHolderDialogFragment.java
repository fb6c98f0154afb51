package com.lorrimex.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

/**
 * Base for dialogs that hand the hosting activity back typed as T, so subclasses can call the
 * host's own interface.
 */
public abstract class ActivityHolderDialogFragment<T> extends
        DialogFragment {
    private T activity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        // Unchecked because of erasure: a host that doesn't implement T only fails with
        // ClassCastException where the result is used.
        this.activity = (T) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so the fragment never keeps the activity after detaching.
        activity = null;
    }

    /**
     * Get a handle of the hosting activity
     *
     * @return the hosting activity, or null when detached
     */
    public final T getActivityInstance() {
        return this.activity;
    }
}
