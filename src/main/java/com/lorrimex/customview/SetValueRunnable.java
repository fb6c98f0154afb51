/*
 * Captures a slider and a value so that running it later calls slider.setValue with that value.
 */
package com.lorrimex.customview;

class SetValueRunnable implements Runnable {
    final Slider slider;
    final int value;

     SetValueRunnable(Slider slider, int position) {
        this.slider = slider;
        this.value = position;
    }

    @Override
    public void run() {
        slider.setValue(value);
    }
}
