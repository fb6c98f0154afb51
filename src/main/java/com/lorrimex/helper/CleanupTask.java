/*
 * Timer task that, on every tick, asks its AutoDeleteManager to delete expired pending messages.
 */
package com.lorrimex.helper;

import java.util.TimerTask;

class CleanupTask extends TimerTask{
    final AutoDeleteManager manager;
    CleanupTask(AutoDeleteManager m){
        this.manager=m;
    }
    @Override
    public void run(){
        manager.deleteGhostMessages();
    }
}
