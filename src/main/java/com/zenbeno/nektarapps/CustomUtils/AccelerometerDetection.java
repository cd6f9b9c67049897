/*
 * Classifies accelerometer samples as horizontal or vertical shakes by comparing how much X and Y
 * changed since the previous sample. Changes below NOISE count as zero. When the X and Y changes
 * are equal, including both zero, the event goes to the ShakeDetector base class instead. start
 * clears the stored sample, so the first reading after each start becomes the baseline and yields
 * zero deltas.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class AccelerometerDetection extends ShakeDetector {
    private final float NOISE = 8.0f;

    private AccelerometerDetection.Listener listener;

    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private boolean mHasLast;

    private static final int DEFAULT_ACCELERATION_THRESHOLD = 13;

    private int accelerationThreshold = DEFAULT_ACCELERATION_THRESHOLD;

    public AccelerometerDetection(ShakeDetector.Listener listener, Listener accelerationListener) {
        super(listener);
        this.listener = accelerationListener;
    }

    @Override
    public boolean start(SensorManager sensorManager) {
        mHasLast = false;
        return super.start(sensorManager);
    }

    public interface Listener {
        void hearShake();

        void horizontalShake();

        void verticalShake();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Deltas are taken against the previous sample; the first event after starting sets the baseline.
        if (!mHasLast) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mHasLast = true;
        }
        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);

        // Ignore movements smaller than the noise threshold
        if (deltaX < NOISE) deltaX = (float) 0.0;
        if (deltaY < NOISE) deltaY = (float) 0.0;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // For example, X changing by 10 and Y by 3 zeroes Y and calls horizontalShake. A change of
        // 5 on each axis zeroes both and falls through to the base class.
        if (deltaX > deltaY)
            listener.horizontalShake();
        else if (deltaY > deltaX)
            listener.verticalShake();
        else
            super.onSensorChanged(event);
    }
}
