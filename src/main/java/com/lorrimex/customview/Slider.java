/*
 * Keeps an int value between min and max and maps it linearly onto the x travel of a child
 * SliderBall. placeBall works out that travel on the first draw after construction or a size
 * change. A touch drag turns x back into a value, tells OnValueChangedListener when the value
 * changes and moves the ball. setValue does the reverse mapping once the ball is placed. onDraw
 * paints a grey track between the centres of the two end caps and a coloured fill up to the ball's
 * centre. It reads placedBall, value and the ball position, which the touch path also writes.
 */
package com.lorrimex.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * Horizontal slider: a line with a ball that can be dragged between min and max. Used as the seek
 * bar of the audio players (values in milliseconds). With showNumberIndicator set in XML, a
 * bubble shows the value above the ball while it is dragged.
 */
public class Slider extends RelativeLayout {

	/**
	 * Namespace the constructor reads its custom attributes from, so min, max, value and
	 * showNumberIndicator come from app-namespace XML attributes.
	 */
	static final String MATERIALDESIGNXML = "http://schemas.android.com/apk/res-auto";

	/**
	 * Colour of the filled part of the track and of the press circle; setBackgroundColor changes
	 * this field instead of the view background.
	 */
	int backgroundColor = Color.parseColor("#4CAF50");
	SliderBall ball;
	IndicatorDialog indicatorDialog;
	int value = 0;
	int max = 100;
	int min = 0;
	boolean showNumberIndicator = false;
	/**
	 * True while a finger is down inside the view's width; onDraw then draws the press circle.
	 */
	boolean press = false;
	/**
	 * False until placeBall has set the ball's travel; the value-to-x mapping and touch handling
	 * wait for it, and onSizeChanged clears it.
	 */
	boolean placedBall = false;
	/**
	 * Offscreen buffer for drawing at value == min, reused and recreated only when the view size
	 * changes.
	 */
	Bitmap bitmap;
	OnValueChangedListener onValueChangedListener;

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setMinimumHeight((int) dpToPx(48, getResources()));
		setMinimumWidth((int) dpToPx(80, getResources()));
		if (attrs != null) {
			showNumberIndicator = attrs.getAttributeBooleanValue(MATERIALDESIGNXML, "showNumberIndicator", false);
			min = attrs.getAttributeIntValue(MATERIALDESIGNXML, "min", 0);
			max = attrs.getAttributeIntValue(MATERIALDESIGNXML, "max", 100);
			// The value defaults to min when the attribute is absent.
			value = attrs.getAttributeIntValue(MATERIALDESIGNXML, "value", min);
		}

		// The 20dp ball is centred vertically by a layout rule, but its x is set later through
		// ViewHelper.
		ball = new SliderBall(this, context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) dpToPx(20, getResources()),
				(int) dpToPx(20, getResources()));
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ball.setLayoutParams(params);
		addView(ball);

		if (showNumberIndicator) {
			indicatorDialog = new IndicatorDialog(this, context);
		}
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Moves the ball to the value. Before the first layout the ball has no limits yet: the value is
	 * kept, and placeBall() puts the ball there on the first draw.
	 */
	public void setValue(int value) {
		this.value = value;
		if (placedBall) {
			// Pixels per unit is the ball travel divided by the range, and a zero range counts as
			// 1 so it cannot divide by zero. Example: travel 200 px, min 0, max 100 gives 2 px, so
			// value 50 puts the ball's left edge 100 px past touchX.
			float division = (ball.touchY - ball.touchX) / (max - min == 0 ? 1 : max - min);
			ViewHelper.setX(ball, (value - min) * division + getHeight() / 2 - ball.getWidth() / 2);
			ball.changeBackground();
			invalidate();
		}
	}

	public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
		this.onValueChangedListener = onValueChangedListener;
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		// The guard covers a call made before the constructor has created the ball.
		if (ball != null) {
			ball.changeBackground();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored while disabled or before the ball's limits exist.
		if (!isEnabled() || !placedBall) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Keeps scrolling parents from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (indicatorDialog != null && !indicatorDialog.isShowing()) {
				indicatorDialog.show();
			}
			// A move outside the view's horizontal bounds ends the press and hides the bubble
			// without changing the value.
			if (event.getX() <= getWidth() && event.getX() >= 0) {
				press = true;
				int newValue;
				float division = (ball.touchY - ball.touchX) / (max - min == 0 ? 1 : max - min);
				// x is compared with the ball's left-edge limits. Example: touchX 14, touchY 214,
				// division 2: x 114 gives 0 + (114 - 14) / 2 = 50, x 230 gives max and x 5 gives
				// min.
				if (event.getX() > ball.touchY) {
					newValue = max;
				} else if (event.getX() < ball.touchX) {
					newValue = min;
				} else {
					newValue = min + (int) ((event.getX() - ball.touchX) / division);
				}
				// The listener fires only when the integer value changes, not on every move.
				if (value != newValue) {
					value = newValue;
					if (onValueChangedListener != null) {
						onValueChangedListener.onValueChanged(newValue);
					}
				}
				float x = event.getX();
				// The ball's left edge follows the finger, clamped to its travel.
				x = (x < ball.touchX) ? ball.touchX : x;
				x = (x > ball.touchY) ? ball.touchY : x;
				ViewHelper.setX(ball, x);
				ball.changeBackground();

				if (indicatorDialog != null && indicatorDialog.bubble != null) {
					// The bubble is anchored half a view height above the slider's top within the
					// content view, with a radius of half the view height.
					indicatorDialog.bubble.baseY = getRelativeTop(this) - getHeight() / 2;
					indicatorDialog.bubble.maxRadius = getHeight() / 2;
					indicatorDialog.label.setText("");
				}
			} else {
				press = false;
				if (indicatorDialog != null) {
					indicatorDialog.dismiss();
				}
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (indicatorDialog != null && indicatorDialog.isShowing()) {
				indicatorDialog.dismiss();
			}
			press = false;
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width and height are known only after layout, so the first draw after construction or a
		// size change computes the ball's travel here.
		if (!placedBall) {
			placeBall();
		}
		float strokeWidth = dpToPx(2, getResources());
		if (value == min) {
			// The line shows through a hole around the ball at the start position.
			if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
				// Math.max(1, ...) keeps createBitmap from getting a zero size.
				bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
			}
			bitmap.eraseColor(Color.TRANSPARENT);
			Canvas temp = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#B0B0B0"));
			paint.setStrokeWidth(strokeWidth);
			temp.drawLine(getHeight() / 2, getHeight() / 2, getWidth() - getHeight() / 2, getHeight() / 2, paint);
			Paint transparentPaint = new Paint();
			transparentPaint.setColor(Color.TRANSPARENT);
			// CLEAR mode erases the track pixels under the ball's circle before the bitmap is
			// drawn to the canvas.
			transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			temp.drawCircle(ViewHelper.getX(ball) + ball.getWidth() / 2, ViewHelper.getY(ball) + ball.getHeight() / 2,
					ball.getWidth() / 2, transparentPaint);
			canvas.drawBitmap(bitmap, 0, 0, new Paint());
		} else {
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#B0B0B0"));
			paint.setStrokeWidth(strokeWidth);
			canvas.drawLine(getHeight() / 2, getHeight() / 2, getWidth() - getHeight() / 2, getHeight() / 2, paint);
			paint.setColor(backgroundColor);
			float division = (ball.touchY - ball.touchX) / (max - min == 0 ? 1 : max - min);
			// The fill ends at the ball's centre: with the example above, value 50 ends at 2 * 50
			// + height / 2.
			canvas.drawLine(getHeight() / 2, getHeight() / 2, (value - min) * division + getHeight() / 2, getHeight() / 2, paint);
		}
		// The press circle, with a radius of a third of the height, is drawn under the ball only
		// when no bubble indicator is used.
		if (press && !showNumberIndicator) {
			Paint paint = new Paint();
			paint.setColor(backgroundColor);
			paint.setAntiAlias(true);
			canvas.drawCircle(ViewHelper.getX(ball) + ball.getWidth() / 2, getHeight() / 2, getHeight() / 3, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Makes the next draw recompute the travel, which also moves the ball to the current
		// value.
		placedBall = false;
	}

	/**
	 * Sets the ball's travel: touchX is its leftmost x, touchY its rightmost, radius the middle.
	 */
	private void placeBall() {
		ViewHelper.setX(ball, getHeight() / 2 - ball.getWidth() / 2);
		ball.touchX = ViewHelper.getX(ball);
		// Example: width 248, height 48 and a 20 px ball give touchX 14 and touchY 214.
		ball.touchY = getWidth() - getHeight() / 2 - ball.getWidth() / 2;
		ball.radius = getWidth() / 2 - ball.getWidth() / 2;
		placedBall = true;
		float division = (ball.touchY - ball.touchX) / (max - min == 0 ? 1 : max - min);
		// Applies the stored value, which covers setValue calls made before layout.
		ViewHelper.setX(ball, (value - min) * division + getHeight() / 2 - ball.getWidth() / 2);
		ball.changeBackground();
	}

	static float dpToPx(float dp, Resources resources) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	/**
	 * Sums getLeft offsets up the parent chain, stopping at the content view or at a parent that
	 * is not a View.
	 */
	static float getRelativeLeft(View view) {
		if (view.getId() == android.R.id.content || !(view.getParent() instanceof View)) {
			return view.getLeft();
		}
		return view.getLeft() + getRelativeLeft((View) view.getParent());
	}

	/**
	 * Same walk as getRelativeLeft with getTop, giving the y relative to the content view.
	 */
	static float getRelativeTop(View view) {
		if (view.getId() == android.R.id.content || !(view.getParent() instanceof View)) {
			return view.getTop();
		}
		return view.getTop() + getRelativeTop((View) view.getParent());
	}
}
