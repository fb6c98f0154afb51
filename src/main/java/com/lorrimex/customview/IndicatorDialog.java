/*
 * A title-less translucent dialog whose content layout receives a full-size BubbleView and, on top
 * of it, a centered white TextView label, both linked back to the slider. Dismissing it zeroes the
 * bubble's centerY and radius and re-arms animating, so the next show replays the rising bubble.
 */
package com.lorrimex.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;

class IndicatorDialog extends Dialog {

	final Slider slider;
	
	public IndicatorDialog(Slider slider, Context context) {
		super(context,android.R.style.Theme_Translucent);
		this.slider = slider;
	}

	BubbleView bubble;
	TextView label;
    
    @Override
	public void dismiss() {
    	// Relies on onCreate having run, since bubble is only assigned there.
    	super.dismiss();
    	
    	// restore state 
    	bubble.centerY = 0f;
    	bubble.radius = 0f;
    	
    	bubble.animating = true;
		
	}
    
    
    @Override
	public void onBackPressed() {
		// back press is ignored
		
	}

	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.number_indicator_spinner); 
        
        setCanceledOnTouchOutside(false);
        
        RelativeLayout content = (RelativeLayout) findViewById(R.id.number_indicator_spinner_content);
        
        // Add view bubble
         bubble = new BubbleView(slider,getContext());
        content.addView(bubble);
        
        // Add label
        label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        
        // Added after the bubble so it draws above it.
        content.addView(label);
        
        bubble.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
	
}
