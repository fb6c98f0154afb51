/*
 * Touch listener for the text field in NewChatFragment. When a finger lifts while the keyboard
 * popup is showing, it dismisses the popup and resets the more button (plus icon,
 * rotateMoreButton(false)) and the audio button's mic icon, both tinted with messageTextColor.
 */
package com.lorrimex.ui.chat;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

class EditTextTouchListener implements View.OnTouchListener {
    final NewChatFragment owner;
    EditTextTouchListener(NewChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("edittext ontouch");
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                if (owner.keyboardPopup.isShowing())
                {
                    owner.keyboardPopup.dismiss();
                    Drawable drawable = AppUtils.changeIconColor(owner.getResources().getDrawable(R.drawable.ic_plus_outline), owner.messageTextColor);
                    owner.setButtonIcon(owner.moreButton,drawable);
                    owner.rotateMoreButton(false);

                    Drawable dlabel = AppUtils.changeIconColor(owner.getResources().getDrawable(R.drawable.ic_mic), owner.messageTextColor);
                    owner.setButtonIcon(owner.audioButton, dlabel);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the text field still handles the touch
        // and can take focus.
        return false;
    }
}
