/*
 * Draws a circle in the slider's background color that, while animating, rises and grows each
 * frame above the slider ball, then places the indicator label over it showing slider.value.
 * Animation state lives in package-level fields that IndicatorDialog resets on dismiss, and onDraw
 * always ends with invalidate, so drawing repeats every frame.
 */
package com.lorrimex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

class BubbleView extends RelativeLayout {
	
	final Slider slider;

	public BubbleView(Slider slider, Context context) {
		super(context);
		this.slider = slider;
		
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}
	
	boolean animating = true;
	float maxRadius = 0f;
	float baseY = 0f;
	
	boolean layoutApplied = false;

	float radius = 0f;
	float padding = 0f;
	float centerY = 0f;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// size the label to the full bubble
		if(!layoutApplied) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slider.indicatorDialog.label.getLayoutParams();
			// The cast binds before the multiply, so maxRadius 40.7 gives an 80-pixel square
			// label.
			params.height = (int) maxRadius *2;
		    params.width = (int) maxRadius *2;
		    slider.indicatorDialog.label.setLayoutParams(params); 
		}
		    
			
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		paint.setColor(slider.backgroundColor);
		
		if(animating) {
			// Zero marks a fresh animation: start two radii below baseY, then each frame move up
			// 6dp and grow 2dp; at 1dp = 1px with maxRadius 40, twenty frames reach radius 40 with
			// centerY at baseY + 80 - 120 = baseY - 40.
			if(centerY == 0f) {
				centerY = baseY + maxRadius * 2;
			}
			
			centerY -= Slider.dpToPx(6, getResources());
			
			
			radius += Slider.dpToPx(2, getResources());
			
			
		}
		
		canvas.drawCircle(Slider.getRelativeLeft((View) slider.ball.getParent()) 
				+ ViewHelper.getX(slider.ball) 
				+ slider.ball.getWidth()/2, 
				centerY, 
				radius, 
				paint);
		
		
		if(animating && radius >= maxRadius) {
			animating = false;
		}
		
		if(!animating) {
			ViewHelper.setX(slider.indicatorDialog.label, Slider.getRelativeLeft((View) slider.ball.getParent()) 
	        		+ ViewHelper.getX(slider.ball) 
	        		+ slider.ball.getWidth()/2
	        		- radius);
			
			ViewHelper.setY(slider.indicatorDialog.label, centerY - radius);
			
			slider.indicatorDialog.label.setText(""+slider.value);
		}
		
		invalidate();
	}

}
