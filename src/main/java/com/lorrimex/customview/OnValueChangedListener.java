package com.lorrimex.customview;

/**
 * Implemented by code that must react whenever the slider's integer value changes.
 */
public interface OnValueChangedListener {
    
    /**
     * Called when the slider value changes.
     *
     * @param value The current value.
     */
    void onValueChanged(final int value);
    
}
