package com.lorrimex.adapter;

/**
 * Runs on the UI thread and sets the resolved address on selfLocationName of the holder captured when
 * the task was created.
 */
class HomeLocationTextSetter implements Runnable {
    final HomeLocationUpdateTask parent;
    final String address;

    HomeLocationTextSetter(HomeLocationUpdateTask parent, String address) {
        this.parent = parent;
        this.address = address;
    }

    @Override
    public void run() {
        this.parent.holder.selfLocationName.setText(this.address);
    }
}
