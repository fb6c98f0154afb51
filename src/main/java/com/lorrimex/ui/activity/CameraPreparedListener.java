/*
 * Media player listener that turns on looping once the player is prepared, so the media replays
 * until it is stopped.
 */
package com.lorrimex.ui.activity;

import android.media.MediaPlayer;

class CameraPreparedListener implements MediaPlayer.OnPreparedListener {
    final CameraActivity activity;

    CameraPreparedListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }
}
