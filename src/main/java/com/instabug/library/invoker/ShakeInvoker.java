/*
 * Ties a shake detector to the accelerometer and turns every third reported shake into one
 * callback, through a counting listener set on the detector in the constructor. setActive
 * registers or unregisters the detector with the sensor manager and does nothing when that manager
 * is null.
 */
package com.instabug.library.invoker;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

import com.instabug.library.internal.sensor.ShakeDetector;

public final class ShakeInvoker {
    private ShakeDetector.OnShakeListener listener;
    private ShakeDetector detector;
    private SensorManager sensorManager;
    /**
     * Shared with the counting listener, which raises it on each shake and acts when it reaches 3.
     */
    int counter;
    Handler handler;
    InvokeCallback callback;

    Runnable resetTask = new ResetCounterTask(this);

    public ShakeInvoker(ShakeDetector detector, InvokeCallback callback, SensorManager sensorManager) {
        counter = 0;
        listener = new CountingShakeListener(this);
        // A Handler made without a Looper argument binds to the constructing thread's looper,
        // where the reset task later runs.
        handler = new Handler();
        this.detector = detector;
        this.callback = callback;
        this.sensorManager = sensorManager;
        detector.setListener(listener);
    }

    public final void setActive(boolean active) {
        if (!active) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(detector);
                return;
            }
            return;
        } else {
            if (sensorManager != null) {
                sensorManager.registerListener(detector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                return;
            }
            return;
        }
    }

    public final void setSensitivity(float sensitivity) {
        detector.setSensitivity(sensitivity);
    }


    public static interface InvokeCallback {
        void onInvoke();
    }
}
