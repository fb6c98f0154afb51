/*
 * A plain view used as the slider ball whose background reflects the slider's value: the unchecked
 * ball drawable at slider.min, otherwise the checkbox drawable tinted with slider.backgroundColor.
 */
package com.lorrimex.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.lorrimex.R;

class SliderBall extends View {

    final Slider slider;
    
    public SliderBall(Slider slider, Context context) {
        super(context);
        this.slider = slider;

        setBackgroundResource(R.drawable.background_switch_ball_uncheck);
    }
	
	
    float touchX;
    
    float radius;
    
    float touchY;
    
    public void changeBackground() {
        if(slider.value != slider.min) {
            setBackgroundResource(R.drawable.background_checkbox);
            // Assumes the checkbox background is a LayerDrawable holding a GradientDrawable layer
            // with id shape_bacground; the casts fail otherwise.
            GradientDrawable bacgroundDrawable = (GradientDrawable) ((LayerDrawable)getBackground()).findDrawableByLayerId(R.id.shape_bacground);
            
            bacgroundDrawable.setColor(slider.backgroundColor);
        }else {
            setBackgroundResource(R.drawable.background_switch_ball_uncheck);
        }
    }
	
}
