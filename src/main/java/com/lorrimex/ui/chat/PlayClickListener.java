/*
 * Plays the chat bottom fragment's current recording from recordPath through the shared
 * AudioPlayer instance. It first hands the player that fragment's play and pause buttons, seek bar
 * and both time labels, then calls play.
 */
package com.lorrimex.ui.chat;

import android.net.Uri;
import android.view.View;

import com.lorrimex.helper.AudioPlayer;

class PlayClickListener implements View.OnClickListener {
    final ChatBottomFragment fragment;

    PlayClickListener(ChatBottomFragment chatbottomfragment) {
        super();
        fragment = chatbottomfragment;
    }

    @Override
    public void onClick(View view) {

        AudioPlayer.getInstance().init(fragment.getActivity(), Uri.parse(fragment.recordPath)).setPlayView(fragment.playButton).setPauseView(fragment.pauseButton).setSeekBar(fragment.seekBar).setPlaytimeView(fragment.playTimeText).setTotalTimeView(fragment.totalTimeText).play();
    }

}
