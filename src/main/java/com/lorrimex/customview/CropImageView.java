package com.lorrimex.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image preview with a square crop frame in the middle of the shown picture; outside the frame
 * is dimmed. getCroppedBitmap returns the part of the (rotated) picture under the frame.
 */
public class CropImageView extends ImageView {

	private Bitmap source;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		dimPaint.setColor(0x88000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		source = bm;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			source = ((BitmapDrawable) drawable).getBitmap();
		} else {
			source = null;
		}
		super.setImageDrawable(drawable);
	}

	public void rotateImage(RotationAngle angle) {
		if (source == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle.getValue());
		setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
	}

	public Bitmap getCroppedBitmap() {
		if (source == null) {
			return null;
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		int left = (source.getWidth() - side) / 2;
		int top = (source.getHeight() - side) / 2;
		return Bitmap.createBitmap(source, left, top, side, side);
	}

	/** The frame in view coordinates: the centred square of the displayed picture. */
	private RectF frameRect() {
		RectF shown = new RectF(0, 0, source.getWidth(), source.getHeight());
		getImageMatrix().mapRect(shown);
		shown.offset(getPaddingLeft(), getPaddingTop());
		float side = Math.min(shown.width(), shown.height());
		float cx = shown.centerX(), cy = shown.centerY();
		return new RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (source == null) {
			return;
		}
		RectF frame = frameRect();
		canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
		canvas.drawRect(frame, framePaint);
	}
}
