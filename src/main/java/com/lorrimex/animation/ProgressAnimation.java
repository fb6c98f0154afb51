/*
 * Animates a ProgressBar by setting its progress on every animation frame, moving linearly in
 * interpolated time from the value read at construction to the target.
 */
package com.lorrimex.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar smoothly from its current progress to toProgress over the duration.
 */
public class ProgressAnimation extends Animation {

    private final ProgressBar progressBar;
    private final float from;
    private final float to;

    public ProgressAnimation(ProgressBar progressBar, int toProgress, long duration) {
        this.progressBar = progressBar;
        // The start value is read here, not when the animation starts, so a change made in between
        // is not taken as the starting point.
        this.from = progressBar.getProgress();
        this.to = toProgress;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Example: from 20 to 80 at interpolatedTime 0.5 sets 50. The int cast truncates, so 50.9
        // would show as 50.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
