/*
 * Plays short sounds through a two-stream SoundPool and the sent-message tone through a
 * MediaPlayer, as a lazily created singleton. load asks the pool to decode a raw resource and
 * records its pool id. The pool then calls onLoadComplete, which plays the sound at once and
 * records its stream id so that stop can end it later.
 */
package com.lorrimex.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lorrimex.R;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.HashMap;

public class SoundPlayer implements SoundPool.OnLoadCompleteListener {

    private static SoundPlayer instance=null;
    private SoundPool soundPool;
    /**
     * Maps each raw resource id to the sound id returned by SoundPool.load.
     */
    private HashMap<Integer,Integer> loadedSounds;
    /**
     * Maps each SoundPool sound id to the stream id from its last play call; stop reaches it
     * through loadedSounds.
     */
    private HashMap<Integer,Integer> playingStreams=new HashMap<>();
    private Context context;
    private MediaPlayer messagePlayer =null;
    private SoundPlayer(Context context){

        this.context=context.getApplicationContext();
        loadedSounds=new HashMap<>();
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        soundPool.setOnLoadCompleteListener(this);
        if(messagePlayer ==null){
            messagePlayer = MediaPlayer.create(BoloApplication.appContext, R.raw.sentmessage);
            messagePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            messagePlayer.setLooping(false);
            messagePlayer.setVolume(100, 100);
        }

    }
    public static SoundPlayer getInstance(Context context){
        if(instance==null){
            // Only the application context is kept, so the singleton holds no activity.
            instance=new SoundPlayer(context.getApplicationContext());
        }
        return instance;
    }
    public void load(int soundid) {
        int soundId = soundPool.load(context,soundid, 1);
        this.loadedSounds.put(soundid,soundId);
    }
    public boolean isSoundLoaded(int soundId){
        if(loadedSounds.containsKey(soundId))
            return true;
        return false;
    }
    public void playMessageSent(){
        if (messagePlayer !=null) {
            messagePlayer.start();
        }
    }
    /**
     * A resource not yet loaded is loaded instead, and onLoadComplete then plays it.
     */
    public void stop(int soundId){
        if(isSoundLoaded(soundId)){
            Integer streamId=this.playingStreams.get(this.loadedSounds.get(soundId));
            if(streamId!=null)
                soundPool.stop(streamId);
        }
        else{
           load(soundId);
        }
    }
    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        int streamId=this.soundPool.play(soundId, 1, 1, 1, 0, 1);
        this.playingStreams.put(soundId,streamId);
    }
}
