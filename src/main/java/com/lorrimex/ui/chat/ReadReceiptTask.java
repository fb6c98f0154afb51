package com.lorrimex.ui.chat;

import java.util.HashSet;
import java.util.Set;

import com.lorrimex.event.IdTriple;

class ReadReceiptTask implements Runnable {
  final ChatFragment fragment;
  final IdTriple     triple;

  ReadReceiptTask(ChatFragment fragment, IdTriple triple) {
    this.fragment = fragment;
    this.triple = triple;
  }

  /**
   * Shows "Sent" and passes only triple.second, in a one-element set, to updateMessageStatuses.
   */
  @Override
  public void run() {
    fragment.progressText.setText("Sent");
    Set<Long> ids = new HashSet<>();
    ids.add(triple.second);
    fragment.updateMessageStatuses(ids);
  }
}
