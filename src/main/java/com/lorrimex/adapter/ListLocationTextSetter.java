package com.lorrimex.adapter;

/**
 * Runs on the UI thread and sets the resolved address on otherLocationName of the holder captured by
 * the task.
 */
class ListLocationTextSetter implements Runnable {
    final ListLocationUpdateTask parent;
    final String address;

    ListLocationTextSetter(ListLocationUpdateTask parent, String address) {
        this.parent = parent;
        this.address = address;
    }

    @Override
    public void run() {
        this.parent.holder.otherLocationName.setText(this.address);
    }
}
