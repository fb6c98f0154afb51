/*
 * Touch listener for the chat message list. When a finger lifts, it closes the keyboard popup if
 * it is showing, restores the more button's plus icon and the mic icon and calls
 * animateMoreButton(false), then moves the list selection to the end of the messages.
 */
package com.lorrimex.ui.chat;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

class ListTouchListener implements View.OnTouchListener {
    final ChatFragment fragment;
    ListTouchListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                if (fragment.keyboardPopup.isShowing())
                {
                    fragment.keyboardPopup.dismiss();
                    Drawable drawable = AppUtils.changeIconColor(fragment.getResources().getDrawable(R.drawable.ic_plus_outline), fragment.messageTextColor);
                    fragment.applyDrawable(fragment.moreOptionButton, drawable);
                    fragment.animateMoreButton(false);
                    Drawable dlabel = AppUtils.changeIconColor(fragment.getResources().getDrawable(R.drawable.ic_mic), fragment.messageTextColor);
                    fragment.applyDrawable(fragment.audioButton, dlabel);
                }
                fragment.messageList.setSelection(fragment.messages.size());
                break;
        }
        // Returning false lets the list keep its own scrolling and item click handling.
        return false;
    }
}
