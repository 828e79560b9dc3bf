/*
 * Receives sensor updates and passes only accelerometer events on to EmulatorDetector; accuracy
 * changes are ignored.
 */
package com.solsatra.olplatform;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class AccelerometerListener implements SensorEventListener
{
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){}

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Events from any other sensor type are dropped here.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            EmulatorDetector.OnAccelerometerValueChanged(event);
    }
};
