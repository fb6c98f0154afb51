/*
 * Plays a message's video attachment full screen. The video location comes from the message found
 * by the "MessageId" extra. initPlayer attaches playback controls and starts playing, and onStop
 * stops playback.
 */
package com.lorrimex.ui.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrimex.R;
import com.lorrimex.db.Message;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.utility.AppUtils;

public class ChatVideoAttachmentActivity extends AppCompatActivity {
    private VideoView videoView;
    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag and the no-title feature are set before super.onCreate and
        // setContentView, because a window feature has to be requested before content is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_attachment);

        loadVideoUri();
        setupToolbar();
        initPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops once the screen leaves view. Nothing here restarts it, since initPlayer
        // runs only from onCreate.
        videoView.stopPlayback();
    }

    private void loadVideoUri() {
        long messageId = getIntent().getLongExtra("MessageId", 0);
        Message message = MessageHelper.getMessageForIdOrTempId(this, messageId);
        // The stored URL string is parsed as it is, with no checks.
        videoUri = Uri.parse(message.getUrl());
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_video_attachment_toolbar);
        setSupportActionBar(toolbar);
        TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton actionBarIconLeft = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
        // Styling action bar
        int color = getResources().getColor(R.color.text_color_white);
        actionBarTitle.setTextColor(color);
        actionBarTitle.setText("Video Attachment");
        // Set icons
        Drawable icon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), color);
        actionBarIconLeft.setImageDrawable(icon);
        actionBarIconLeft.setContentDescription("Go back");
        actionBarIconLeft.setVisibility(View.VISIBLE);
        actionBarIconLeft.setOnClickListener(new VideoBackClickListener(this));
    }

    private void initPlayer() {
        videoView = (VideoView) findViewById(R.id.chat_attachment_videoview);
        videoView.setVideoURI(videoUri);
        MediaController mediaController = new MediaController(this);
        // Anchored to the video view, so the play, pause and seek controls appear over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // start() is called before the video is prepared; VideoView records the request and begins
        // playback once preparation completes.
        videoView.start();
    }
}
