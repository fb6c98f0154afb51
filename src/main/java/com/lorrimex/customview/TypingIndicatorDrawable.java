/*
 * Draws three dots centred in its bounds. While running it reschedules itself as a Runnable every
 * 300 ms, and each run darkens the next dot. start and stop set and clear the running flag, and
 * run schedules the next frame only while that flag is set.
 */
package com.lorrimex.customview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Three dots that light up one after the other, shown while the other user types. setSize sets
 * the dot radius in dp.
 */
public class TypingIndicatorDrawable extends Drawable implements Animatable, Runnable {

	private static final long FRAME_MS = 300;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int frame = 0;
	private boolean running = false;

	public TypingIndicatorDrawable() {
		setSize(3.0f);
	}

	public void setSize(float dp) {
		radius = dp * Resources.getSystem().getDisplayMetrics().density;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Dots sit three radii apart with the middle one on the centre: a 6 px radius puts the
		// centres at -18, 0 and +18 px.
		float gap = radius * 3;
		float cx = bounds.exactCenterX() - gap;
		float cy = bounds.exactCenterY();
		for (int i = 0; i < 3; i++) {
			// frame % 3 picks the dark dot, so the highlight moves left to right and wraps around.
			paint.setColor(i == frame % 3 ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(cx + i * gap, cy, radius, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// Nine radii wide and three high, enough for three dots spaced three radii apart.
		return (int) (radius * 9);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (radius * 3);
	}

	@Override
	public void start() {
		// A second start would schedule a duplicate chain of callbacks, so it is ignored.
		if (running) return;
		running = true;
		scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		frame++;
		invalidateSelf();
		// stop clears the flag and unschedules, so a run already under way redraws once more but
		// does not reschedule.
		if (running) {
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
