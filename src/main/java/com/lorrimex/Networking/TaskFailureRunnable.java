package com.lorrimex.Networking;

/**
 * Reports a failed MessageSendTask2 send to its listener; posted on the main handler.
 */
class TaskFailureRunnable implements Runnable {

    final MessageSendTask2 owner;

    TaskFailureRunnable(MessageSendTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.failure(null);
    }
}
