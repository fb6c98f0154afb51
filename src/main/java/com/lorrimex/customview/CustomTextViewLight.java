package com.lorrimex.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView set in the light Roboto face from the app's assets.
 */
public class CustomTextViewLight extends TextView {

    public CustomTextViewLight(Context context) {
        super(context);
        init(context);
    }

    public CustomTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextViewLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf"));
    }
}
