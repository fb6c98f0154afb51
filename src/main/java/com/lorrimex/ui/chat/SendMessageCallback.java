/*
 * Send callback whose success branch is empty; failure sets the text to "Failed", restarts the
 * progress bar with a new ProgressAnimation and hides the progress layout.
 */
package com.lorrimex.ui.chat;

import android.view.View;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.animation.ProgressAnimation;

import org.json.JSONObject;

class SendMessageCallback implements JsonResultCallback<Boolean, JSONObject> {
  final ChatFragment fragment;

  SendMessageCallback(ChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void success(Boolean obj, JSONObject msg) {
    // Send Completed

  }

  @Override
  public void failure(RuntimeException ex) {
    fragment.progressText.setText("Failed");
    // Cancelling and clearing the previous animation first keeps exactly one animation on the bar.
    if (fragment.progressAnimation != null) {
      fragment.progressAnimation.cancel();
      fragment.progressAnimation = null;
      fragment.progressBar.clearAnimation();
    }
    fragment.progressAnimation = new ProgressAnimation(fragment.progressBar, 100, 300);
    fragment.progressBar.startAnimation(fragment.progressAnimation);
    // INVISIBLE, unlike the GONE in ProgressResetTask, keeps the layout's space reserved.
    fragment.progressLayout.setVisibility(View.INVISIBLE);
  }
}
