/*
 * Plain holder of view references for one chat list row, tied to the ChatAdapter that created it;
 * it stores fields only and has no behavior of its own.
 */
package com.lorrimex.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.customview.ChatMusicLayout;

class ChatViewHolder {
    final ChatAdapter controller;
    /**
     * Most image fields come as a left and a right variant, one for each bubble side; centerIcon
     * and chatAvatar have no pair.
     */
    ImageView chatAvatar, leftImage, rightImage, leftStatusIcon, rightStatusIcon, leftSeekIcon, rightSeekIcon, leftSendIcon, rightSendIcon, leftRetryIcon, rightRetryIcon, centerIcon;
    TextView chatName, chatTime, chatMessage, chatUnread, chatStatus, leftDuration, rightDuration, dateLabel;
    RelativeLayout leftBubble, rightBubble;
    ChatMusicLayout leftMusicLayout, rightMusicLayout;
    // The views ChatAdapter binds, one set per side of the row.
    ImageView otherUserImage, otherGhostIcon, selfGhostIcon, statusIcon, otherChatImage, selfChatImage, otherLocationArrow, selfLocationArrow, otherSticker, selfSticker, otherVideoPlayIcon, selfVideoPlayIcon;
    TextView otherUserName, chatDate, chatTimestamp, otherChatText, selfChatText, otherLocationName, selfLocationName, systemText;
    RelativeLayout otherChatLayout, selfChatLayout;
    ChatMusicLayout otherMusicLayout, selfMusicLayout;

    /**
     * The controller reference is final, so a holder stays bound to the adapter that created it.
     */
    ChatViewHolder(ChatAdapter controller) {
        this.controller = controller;
    }
}
