/*
 * Touches build a Path that onDraw shows over the backing bitmap. On lift or cancel, the path is
 * painted into the bitmap and reset, so finished strokes stay while only the live stroke is
 * redrawn. The bitmap is made lazily and rebuilt when the size changes, keeping the old drawing.
 */
package com.lorrimex.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing surface. Strokes are drawn into an off-screen bitmap in the current colour;
 * getBitmap returns that drawing (white background) for sending as a doodle.
 */
public class InkView extends View {

	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private final Path path = new Path();
	private final Paint paint = new Paint();
	private float lastX, lastY;

	public InkView(Context context) {
		this(context, null);
	}

	public InkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Four dp, so 12 px at density 3.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void clear() {
		path.reset();
		if (bitmap != null) {
			bitmap.eraseColor(Color.WHITE);
		}
		invalidate();
	}

	public Bitmap getBitmap() {
		// An unlaid-out view reports width 0, and clamping to 1 gives a 1x1 white bitmap instead
		// of a createBitmap failure.
		ensureBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()));
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	private void ensureBitmap(int w, int h) {
		// The old drawing is copied at 0,0, so a larger view gains white margins and a smaller one
		// crops.
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			Bitmap old = bitmap;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			bitmapCanvas = new Canvas(bitmap);
			if (old != null) {
				bitmapCanvas.drawBitmap(old, 0, 0, null);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			ensureBitmap(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Makes sure bitmapCanvas exists before ACTION_UP draws into it.
		ensureBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking the gesture mid-stroke.
			getParent().requestDisallowInterceptTouchEvent(true);
			path.reset();
			path.moveTo(x, y);
			// a tap leaves a dot
			path.lineTo(x + 0.1f, y + 0.1f);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Ends each curve at the midpoint, with the previous point as control, which smooths
			// the line: last (0,0) and now (10,4) end at (5,2).
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			path.lineTo(x, y);
			bitmapCanvas.drawPath(path, paint);
			path.reset();
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			// Other actions are reported unhandled and skip invalidate.
			return false;
		}
		invalidate();
		return true;
	}
}
