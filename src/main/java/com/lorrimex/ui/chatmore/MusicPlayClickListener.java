/*
 * Plays one Snippet's audio from its URL through the shared AudioPlayer instance and binds the
 * row's play and pause buttons to that playback.
 */
package com.lorrimex.ui.chatmore;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.lorrimex.db.Snippet;
import com.lorrimex.helper.AudioPlayer;

class MusicPlayClickListener  implements View.OnClickListener {

    final ChatMoreAudioPage fragment;
    final Snippet item;
    final ImageButton playButton;
    final ImageButton pauseButton;

    MusicPlayClickListener(ChatMoreAudioPage fragment, Snippet item, ImageButton playButton, ImageButton pauseButton) {

        this.fragment = fragment;
        this.item = item;
        this.playButton = playButton;
        this.pauseButton = pauseButton;

    }

    @Override
    public void onClick(View v) {

        String url = item.getUrl();

        // Anything already playing is completed first, so the singleton is free before it is set
        // up for the new snippet.
        if(AudioPlayer.getInstance().isPlaying()){

            AudioPlayer.getInstance().complete();
        }

        // The player is set up with the page's pageContext and the snippet URI. The seek bar and
        // time views are passed null, so only the two buttons are attached.
        AudioPlayer.getInstance().
                init(fragment.pageContext, Uri.parse(url)).
                setPlayView(playButton).
                setPauseView(pauseButton).
                setSeekBar(null).
                setPlaytimeView(null).
                setTotalTimeView(null).
                play();

    }
}
