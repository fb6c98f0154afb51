/*
 * Send button handler that trims the input, empties the box and passes the trimmed text to the
 * owner's sendText.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class SendTextClickListener implements View.OnClickListener {
  final ChatBottomFragment owner;

  SendTextClickListener(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    String text = owner.messageInput.getText().toString().trim();
    // Emptying the box fires MessageTextWatcher, which swaps the send button back for camera and
    // audio.
    owner.messageInput.setText("");
    owner.sendText(text);
  }
}
