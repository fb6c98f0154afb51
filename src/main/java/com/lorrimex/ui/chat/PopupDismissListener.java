/*
 * Runs whenever the chat more popup closes and returns the bar to its idle look: the more and
 * audio icons are both retinted with the message text color, and the more button turns back to 0
 * degrees.
 */
package com.lorrimex.ui.chat;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NewChatFragment owner;

    PopupDismissListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void onDismiss() {
        Drawable attachDrawable = AppUtils.changeIconColor(owner.getResources().getDrawable(R.drawable.ic_plus_outline), owner.messageTextColor);
        owner.setButtonIcon(owner.moreButton, attachDrawable);

        owner.rotateMoreButton(false);

        Drawable audioDrawable = AppUtils.changeIconColor(owner.getResources().getDrawable(R.drawable.ic_mic), owner.messageTextColor);
        owner.setButtonIcon(owner.audioButton, audioDrawable);
    }
}
