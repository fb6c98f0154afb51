/*
 * Implements hold-to-record in the chat bottom fragment. Pressing starts recording into a new
 * attachments file. Lifting or cancelling stops the recording, swaps the record button for the
 * play button, and slides the send and cancel buttons sideways by their own widths.
 */
package com.lorrimex.ui.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorrimex.utility.AppUtils;

class RecordTouchListener implements View.OnTouchListener {
    final ChatBottomFragment fragment;

    RecordTouchListener(ChatBottomFragment chatbottomfragment) {

        super();
        fragment = chatbottomfragment;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {

        switch(motionevent.getAction()) {

            // Moves fall through to default.
            case MotionEvent.ACTION_DOWN:

                // pressed: start recording into a new attachment file
                AppUtils.getInstance();

                // The file is named by the current time in milliseconds, so 123456 gives
                // "123456.m4a".
                fragment.pendingPath=System.currentTimeMillis() + ".m4a";

                fragment.recordPath=AppUtils.storagePath + "/Attachments/" + fragment.pendingPath;

                fragment.toggleRecording(true);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // released: stop recording and show the playback controls
                fragment.toggleRecording(false);

                fragment.recordButton.setVisibility(View.GONE);

                fragment.playButton.setVisibility(View.VISIBLE);

                fragment.audioSendButton.animate().translationX(fragment.audioSendButton.getWidth()).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();

                fragment.audioCancelButton.animate().translationX(-fragment.audioCancelButton.getWidth()).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();

                break;

            default:
                break;

        }

        // Returning true consumes ACTION_DOWN, which the view needs in order to receive the later
        // ACTION_UP or ACTION_CANCEL of the same gesture.
        return true;

    }

}
