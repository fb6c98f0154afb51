package com.lorrimex.ui.chat;

import com.lorrimex.event.EntryState;

/**
 * Re-delivers an EntryState posted off the main thread to ChatFragment.onEvent on the main thread.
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
    // Back on the main thread, the event takes the same path as one posted there.
    fragment.onEvent(state);
  }
}
