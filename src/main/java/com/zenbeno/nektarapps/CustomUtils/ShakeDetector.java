/*
 * Tracks accelerometer samples over a sliding window of event timestamps and calls the listener
 * when most recent samples are strong. start registers for game-rate updates only if an
 * accelerometer exists, and stop unregisters. onSensorChanged adds each sample, drops samples
 * older than the window, then tests the count. After a shake the window is emptied, so the next
 * shake needs a fresh run of samples.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Hears a shake when, over the last half second (at least a quarter second of samples), three
 * quarters or more of the accelerometer samples exceed ACCELERATION_THRESHOLD m/s².
 */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    /**
     * Compared squared against the squared magnitude, which avoids a square root; gravity alone is
     * about 9.8 m/s², so a device lying still stays below it.
     */
    private static final int ACCELERATION_THRESHOLD = 13;
    /**
     * Half a second in nanoseconds, the unit of SensorEvent.timestamp.
     */
    private static final long WINDOW_NS = 500_000_000L;

    private final Listener listener;
    private SensorManager sensorManager;
    /**
     * Sample timestamps, oldest first; accelerating counts those that exceeded the threshold.
     */
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private int accelerating;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the device has no accelerometer.
     */
    public boolean start(SensorManager sensorManager) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        // Kept only when an accelerometer exists, so stop does nothing after start has returned
        // false for that reason.
        this.sensorManager = sensorManager;
        return sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: values (9, 9, 3) give 81 + 81 + 9 = 171, above 13 × 13 = 169, so the sample
        // counts as accelerating.
        boolean isAccelerating = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
        long now = event.timestamp;
        samples.addLast(new long[]{now, isAccelerating ? 1 : 0});
        if (isAccelerating) accelerating++;
        // The loop cannot empty the deque: the sample just added has age zero, so peekFirst never
        // returns null here.
        while (now - samples.peekFirst()[0] > WINDOW_NS) {
            if (samples.pollFirst()[1] == 1) accelerating--;
        }
        // Integer form of the three-quarters test: over a window of at least 250 ms, 20 samples
        // with 15 strong give 60 >= 60 and a shake is heard, while 14 strong give 56 < 60.
        if (now - samples.peekFirst()[0] >= WINDOW_NS / 2 && accelerating * 4 >= samples.size() * 3) {
            // Resetting keeps one shake from being reported again on each of the samples that
            // follow.
            samples.clear();
            accelerating = 0;
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
