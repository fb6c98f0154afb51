/*
 * After every edit, shows the send button for non-empty text, or the camera and audio buttons for
 * empty text.
 */
package com.lorrimex.ui.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorrimex.event.TimeRange;

import de.greenrobot.event.EventBus;

class MessageTextWatcher implements TextWatcher {
  final ChatBottomFragment owner;

  MessageTextWatcher(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    int length = owner.messageInput.getText().toString().length();
    if (length > 0) {
      owner.sendButton.setVisibility(View.VISIBLE);
      owner.cameraButton.setVisibility(View.GONE);
      owner.audioButton.setVisibility(View.GONE);

      // Posts a TimeRange(true, 0, 0) event at lengths 5, 10, 15 and so on, so typing 12
      // characters posts twice; deleting back down to a multiple of 5 posts again.
      if (length % 5 == 0) {
        EventBus.getDefault().post(new TimeRange(true, 0, 0));
      }
    }
    else {
      owner.sendButton.setVisibility(View.GONE);
      owner.cameraButton.setVisibility(View.VISIBLE);
      owner.audioButton.setVisibility(View.VISIBLE);
    }
  }
}
