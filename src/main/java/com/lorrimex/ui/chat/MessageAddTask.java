package com.lorrimex.ui.chat;

import com.lorrimex.event.EntryState;

/**
 * Unread entries go to onNewEntryAdd; all others go to onActiveEntryAdd.
 */
class MessageAddTask implements Runnable {
  final ChatFragment       fragment;
  final EntryState state;

  MessageAddTask(ChatFragment fragment, EntryState state) {
    this.fragment = fragment;
    this.state = state;
  }

  @Override
  public void run() {
    if (state.unread) {
      fragment.onNewEntryAdd(state.entry);
    }
    else {
      fragment.onActiveEntryAdd(state.entry);

    }
  }
}
