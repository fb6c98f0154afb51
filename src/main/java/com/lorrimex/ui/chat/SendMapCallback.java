/*
 * Send callback that does nothing on success. On failure it shows "Failed", replaces any running
 * ProgressAnimation with a new one on the progress bar, and makes the progress layout invisible.
 */
package com.lorrimex.ui.chat;

import android.view.View;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.animation.ProgressAnimation;

import org.json.JSONObject;

class SendMapCallback implements JsonResultCallback<Boolean, JSONObject> {
  final ChatFragment fragment;

  SendMapCallback(ChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void success(Boolean obj, JSONObject msg) {
    // Send Completed
  }

  @Override
  public void failure(RuntimeException ex) {
    // Send Failed
    fragment.progressText.setText("Failed");
    // The old animation is cancelled and cleared from the bar first, so two animations never drive
    // it at once.
    if (fragment.progressAnimation != null) {
      fragment.progressAnimation.cancel();
      fragment.progressAnimation = null;
      fragment.progressBar.clearAnimation();
    }
    fragment.progressAnimation = new ProgressAnimation(fragment.progressBar, 100, 300);
    fragment.progressBar.startAnimation(fragment.progressAnimation);
    fragment.progressLayout.setVisibility(View.INVISIBLE);
  }
}
