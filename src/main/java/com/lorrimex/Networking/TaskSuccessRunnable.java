package com.lorrimex.Networking;

/**
 * Reports a finished MessageSendTask2 send to its listener; posted on the main handler.
 */
class TaskSuccessRunnable implements Runnable {

    final MessageSendTask2 owner;

    TaskSuccessRunnable(MessageSendTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.success(true, null);
    }
}
