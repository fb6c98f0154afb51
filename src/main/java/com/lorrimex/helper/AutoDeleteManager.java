/*
 * Removes tracked messages from the database about fifteen seconds after they are registered,
 * using a background timer. deleteMessage records a message's temp id with the current time and
 * starts a daemon Timer that runs CleanupTask every five seconds. Each run calls
 * deleteGhostMessages, which deletes the expired ids through MessageHelper and drops them from the
 * shared pendingDeletions map. It then posts a GhostMessageNotifier on the main handler so
 * listeners learn which ids went. The timer is cancelled once the map empties, and the next
 * deleteMessage starts a new one.
 */
package com.lorrimex.helper;

import android.util.Log;

import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.BoloApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class AutoDeleteManager {

    private static AutoDeleteManager instance=null;
    /**
     * Maps each temp id to the System.currentTimeMillis() at which it was registered; it is
     * written by deleteMessage and read by the timer thread.
     */
    private Map<Long,Long> pendingDeletions = Collections.synchronizedMap(new HashMap<>());
    public Boolean enabled=false;
    /**
     * Null whenever no cleanup is scheduled; deleteMessage creates it lazily and stopTimer resets
     * it, so a later registration starts a fresh timer.
     */
    private Timer timer=null;

    protected AutoDeleteManager(){

    }
    public static AutoDeleteManager getInstance(){
        if(instance==null){
            instance=new AutoDeleteManager();
        }
        return instance;
    }

    public void deleteMessage(Message message){
        // Ids of zero or below are ignored, and an id already pending keeps its original
        // timestamp, so registering it again doesn't postpone its deletion.
        if (message.getTempId() > 0 && !pendingDeletions.containsKey(message.getTempId())) {
            Boolean shouldDelete = false;
            // Media messages are only tracked once their local file exists
            if (message.getType() == 1 || message.getType() == 4 || message.getType() == 5 || message.getType() == 7 || message.getType() == 2) {


                // The thumbnail file is checked first, and the url file is consulted only if the
                // thumbnail is null or missing on disk; if both are null the message is not
                // tracked.
                if (message.getThumbnailURL() != null || message.getUrl() != null) {
                    if (message.getThumbnailURL() != null) {
                        File f = new File(message.getThumbnailURL());
                        if (f.exists()) {
                            shouldDelete = true;
                        } else if (message.getUrl() != null) {
                            File f2 = new File(message.getUrl());
                            if (f2.exists()) {
                                shouldDelete = true;
                            }
                        }
                    } else if (message.getUrl() != null) {
                        File f2 = new File(message.getUrl());
                        if (f2.exists()) {
                            shouldDelete = true;
                        }
                    }
                }
            } else {
                shouldDelete = true;
            }

            if (shouldDelete) {
                synchronized (pendingDeletions) {
                pendingDeletions.put(message.getTempId(), System.currentTimeMillis());
                // The null check and the timer creation sit under the map's lock together with the
                // put; the first run is immediate, then one follows every 5000 ms.
                if (timer == null) {
                    CleanupTask cleanupTask = new CleanupTask(this);
                    timer = new Timer(true);
                    timer.scheduleAtFixedRate(cleanupTask, 0, 1000 * 5);
                }
                }
            }
        }
    }
    void deleteGhostMessages(){
        Log.d("Auto Delete", "Checking for ghost messages");
        Set<Long> toBeDeleted=new HashSet<>();
        Long now=System.currentTimeMillis();
        // The UI thread adds ids while this runs on the timer thread: iterate under the map's lock.
        synchronized (pendingDeletions) {
        for (Long id:this.pendingDeletions.keySet()){

            Long msgDateTime=pendingDeletions.get(id);
            // An id registered at t=1000 expires at 16000 and is collected by the first tick where
            // now is past 16000, so with 5 s ticks deletion lands 15 to 20 s after registration.
            Long enoughTimePassed=msgDateTime+ 1000 * 15;

            if(enoughTimePassed<now){
                toBeDeleted.add(id);
            }
        }
        }
        if(toBeDeleted.size()>0){
            // The notifier gets its own copy of the ids because it runs later, on the main thread.
            Set<Long> toDeleteCopy=new HashSet<>();
            toDeleteCopy.addAll(toBeDeleted);
            for(Long id:toBeDeleted){
                MessageHelper.deleteMessageWithTempId(BoloApplication.getInstance(),id);
                pendingDeletions.remove(id);
            }
            synchronized (pendingDeletions) {
            // The timer stops only when nothing is pending, so ids added after the collection pass
            // keep it running.
            if(pendingDeletions.size()<=0){
                stopTimer();
            }
            }
            BoloApplication.mainHandler.post(new GhostMessageNotifier(this,toDeleteCopy));
        }
    }
    public void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }

    }
}
