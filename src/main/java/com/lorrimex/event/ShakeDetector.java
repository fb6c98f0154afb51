/*
 * Detects a shake from three-axis sensor readings and calls a ShakeListener. A reading counts when
 * its axis sum moves more than 12 from the last counted reading and comes within 200 ms of the
 * previous count. Four counts within 300 ms of the first one call onShake and reset. A gap of 200
 * ms or more also resets. setOnShakeListener must be called before a shake can fire, or the call
 * on the null listener throws.
 */
package com.lorrimex.event;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener
{

    private ShakeListener listener;
    private long windowStart = 0L;
    private long lastEventTime;
    private int shakeCount = 0;

    public void setOnShakeListener(ShakeListener listener)
    {
        this.listener = listener;
    }

    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float gx = x;
        float gy = y;
        float gz = z;

        // The axes are summed before comparing, so opposite changes cancel: (10,0,0) followed by
        // (0,10,0) gives 0 and is ignored.
        float gforce = (Math.abs(gx + gy + gz - lastX - lastY - lastZ));

        float gxMin = 12f;
        if (gforce > gxMin)
        {
            //debounce
            long now = System.currentTimeMillis();
            if (windowStart == 0L)
            {
                windowStart = now;
                lastEventTime = now;
            }

            // After a reset the first strong reading always passes, because lastEventTime was just
            // set to now.
            if (now - lastEventTime < 200)
            {
                lastEventTime = now;
                shakeCount ++;
                lastX = x;
                lastY = y;
                lastZ = z;

                // Readings at 0, 100, 200 and 250 ms fire. If the fourth comes at 350 ms, 350 is
                // not under 300, so nothing fires.
                if (shakeCount >= 4 && now - windowStart < 300)
                {
                    listener.onShake();
                    reset();
                }
            }
            else //reset
            {
                reset();
            }


        }
    }

    private void reset()
    {
        windowStart = 0L;
        shakeCount = 0;
        lastEventTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {

    }
}
