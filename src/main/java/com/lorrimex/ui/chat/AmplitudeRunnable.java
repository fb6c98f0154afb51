/*
 * Polls the owner's recorder every 200 ms and feeds its peak amplitude to the waveform animation,
 * rescheduling itself while mediaRecorder is non-null.
 */
package com.lorrimex.ui.chat;

class AmplitudeRunnable implements Runnable {
  final ChatBottomFragment owner;

  AmplitudeRunnable(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.mediaRecorder != null) {
      int maxAmplitude = owner.mediaRecorder.getMaxAmplitude();
      owner.updateWaveform(maxAmplitude);
      owner.amplitudeHandler.postDelayed(owner.amplitudeRunnable, 200L);
    }
  }
}
