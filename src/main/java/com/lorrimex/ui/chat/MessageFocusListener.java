/*
 * Handles focus gain on the message input: it either swallows the focus once after hideChatMore,
 * or switches the window to resize mode and marks the keyboard as shown with both panel icons
 * inactive.
 */
package com.lorrimex.ui.chat;

import android.view.View;
import android.view.WindowManager;

class MessageFocusListener implements View.OnFocusChangeListener {
  final ChatBottomFragment owner;

  MessageFocusListener(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // Resetting the flag means only one focus gain is skipped.
      if (owner.skipFocus) {
        owner.skipFocus = false;
        owner.messageInput.clearFocus();
      }
      else {
        owner.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        owner.keyboardShown = true;
        owner.setMoreIconActive(false);
        owner.setAudioIconActive(false);
      }
    }
  }
}
