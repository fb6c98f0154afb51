/*
 * Press-and-hold handler for the quicky record button. A press clears isRecording and schedules
 * the activity's playTimeTask one second later. A release cancels that task if it has not yet run
 * and, if isRecording was set in the meantime, stops recording. A recording of at least one second
 * swaps the record button for the play button and slides the side buttons apart; any other release
 * plays a tada animation on the status view. Every touch is consumed.
 */
package com.lorrimex.ui.activity;

import android.os.Build;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

class QuickyRecordTouchListener implements View.OnTouchListener {
    final QuickyActivity activity;
    final FloatingActionButton recordButton;
    final FloatingActionButton rightButton;
    final FloatingActionButton leftButton;

    QuickyRecordTouchListener(QuickyActivity quickyActivity, FloatingActionButton recordButton, FloatingActionButton rightButton, FloatingActionButton leftButton) {
        this.activity = quickyActivity;
        this.recordButton = recordButton;
        this.rightButton = rightButton;
        this.leftButton = leftButton;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording only starts after the button is held for a second
                this.activity.isRecording = false;
                this.activity.handler = new Handler();
                this.activity.handler.postDelayed(this.activity.playTimeTask, 1000);
                break;
            case MotionEvent.ACTION_UP:
                // Removing the callback stops a release made before one second from starting a
                // recording later; the handler is then dropped.
                if (this.activity.handler != null) {
                    this.activity.handler.removeCallbacks(this.activity.playTimeTask);
                    this.activity.handler = null;
                }
                if (this.activity.isRecording) {
                    this.activity.isRecording = false;
                    this.activity.setRecording(false);
                    // A recordSeconds value below 1 counts as too short and only plays the tada
                    // animation.
                    if (this.activity.recordSeconds >= 1) {
                        // 8 is View.GONE and 0 is View.VISIBLE, so the play button takes the
                        // record button's place.
                        this.recordButton.setVisibility(8);
                        this.activity.playButton.setVisibility(0);
                        int width = this.rightButton.getWidth();
                        // Before API 21 the offset is the right button's width; from API 21 it is
                        // the record button width plus the sixteen dimension, so 56 px plus 16 px
                        // gives 72 px.
                        if (Build.VERSION.SDK_INT >= 21) {
                            width = this.recordButton.getWidth() + (int) this.activity.getResources().getDimension(R.dimen.sixteen);
                        }
                        this.rightButton.animate().translationX((float) width).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        this.leftButton.animate().translationX((float) (-width)).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        break;
                    } else {
                        AppUtils.tadaAnimation(this.activity.recordStatus);
                        break;
                    }
                }
                // Reached when the button was released before recording started, so a short tap
                // also plays the animation.
                AppUtils.tadaAnimation(this.activity.recordStatus);
                break;
        }
        return true;
    }
}
