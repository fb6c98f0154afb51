/*
 * The success callback of startPrivateChat in ShareFragment2. It casts the result to ADThread,
 * sends the shared content into that thread, then leaves the screen through onBackPressed. A
 * result that is not an ADThread throws ClassCastException.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.db.ADThread;

class ShareCallback implements SuccessCallback<Object> {
    final ShareFragment2 fragment;

    ShareCallback(ShareFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object threadBegan) {
        ADThread thread = (ADThread) threadBegan;
        fragment.sendShared(thread);
        fragment.getActivity().onBackPressed();
    }
}
