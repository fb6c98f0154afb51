/*
 * Keeps the action buttons of NewChatFragment in step with its compose field. After each edit it
 * checks whether any text is left, then shows either the send button alone or the camera and audio
 * buttons in its place.
 */
package com.lorrimex.ui.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * New chat compose field: with text, the send button replaces the camera and audio buttons.
 */
class NewChatTextWatcher implements TextWatcher {
  final NewChatFragment owner;

  NewChatTextWatcher(final NewChatFragment owner) {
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
    // Any character counts, so a field holding only spaces still shows the send button.
    if (s.toString().length() > 0) {
      owner.sendButton.setVisibility(View.VISIBLE);
      owner.cameraButton.setVisibility(View.GONE);
      owner.audioButton.setVisibility(View.GONE);
    }
    else {
      owner.sendButton.setVisibility(View.GONE);
      owner.cameraButton.setVisibility(View.VISIBLE);
      owner.audioButton.setVisibility(View.VISIBLE);
    }
  }
}
