/*
 * Receives ambient light readings, drops any reading that arrives within 200 ms of the last one it
 * handled, and tests whether the lux value is at or below 45 or at or above 100. The constructor
 * looks up the default light sensor and turns processing on. LightCallback declares no methods, so
 * a handled reading only updates lastEventTime.
 */
package feedback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorListener implements SensorEventListener {

    public interface LightCallback {
    }

    public SensorManager sensorManager;

    public Sensor lightSensor;

    public LightCallback listener;

    public long lastEventTime;

    public boolean enabled;

    public LightSensorListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a light sensor.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        enabled = true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!enabled) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // lastEventTime starts at 0, so the first reading always passes the 200 ms check.
        long diffTime = currentTime - lastEventTime;
        // 每200毫秒才处理一次事件
        if (diffTime < 200) {
            return;
        }
        this.lastEventTime = currentTime;
        if (listener != null) {
            // For a light sensor, values[0] is the illuminance in lux.
            float lightValue = event.values[0];
            if (lightValue <= 45 || lightValue >= 100) {
                // The callback declares no methods, so nothing is reported.
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
