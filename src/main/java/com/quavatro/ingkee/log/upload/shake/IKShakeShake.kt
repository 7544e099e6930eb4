/*
 * Turns accelerometer readings into shake callbacks. After start() registers this object with the
 * sensor service, each reading's total acceleration, minus gravity, is compared with THRESHOLD.
 * stop() ends the readings.
 */
package com.quavatro.ingkee.log.upload.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/** Tells its listener when the phone is shaken: an acceleration past [THRESHOLD] while started. */
class IKShakeShake(context: Context) : SensorEventListener {

    interface OnShakeListener {
        fun onShake()
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var listener: OnShakeListener? = null

    fun setOnShakeListener(listener: OnShakeListener?) {
        this.listener = listener
    }

    fun start() {
        // On a device with no accelerometer, nothing is registered and the listener never hears a
        // shake.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun stop() = sensorManager.unregisterListener(this)

    /**
     * The listener is called for every reading over the threshold, so one shake can call it
     * several times.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // Gravity is subtracted so that a phone lying still reads about zero. For example, x=10,
        // y=10, z=15 gives a magnitude near 20.6; minus 9.81 that is about 10.8, which is under
        // 12, so there is no shake.
        if (sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > THRESHOLD) {
            listener?.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        const val THRESHOLD = 12f
    }
}
