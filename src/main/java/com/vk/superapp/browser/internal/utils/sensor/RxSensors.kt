/*
 * Wraps Android SensorManager listeners as RxJava Flowables and reports whether the needed sensors
 * exist. Each observe function goes through observeThreeFloatParts, which drops events with fewer
 * than three values, and then observeSensor. observeSensor builds a Flowable where each
 * subscription registers its own listener and cancelling that subscription unregisters it. Output
 * is throttled with the sensor delay value used as a window in microseconds. Orientation combines
 * the latest accelerometer and magnetometer readings into angles through a rotation matrix.
 */
package com.vk.superapp.browser.internal.utils.sensor

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

private fun hasSensor(context: Context, sensorType: Int): Boolean {
    // The safe cast yields null when the service is missing or of another type, and the function
    // then returns false.
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    return sensorManager?.getDefaultSensor(sensorType) != null
}

/**
 * Substituted when event.values is null, so the mapper sees size 0 and observeThreeFloatParts
 * drops the event.
 */
private val emptyValues = FloatArray(0)

internal fun Context.hasAccelerometerSensor(): Boolean {
    return hasSensor(this, Sensor.TYPE_ACCELEROMETER)
}

internal fun Context.hasOrientationSensor(): Boolean {
    // Both sensors are required because computeOrientation needs an acceleration and a geomagnetic
    // vector.
    return hasSensor(this, Sensor.TYPE_ACCELEROMETER) && hasSensor(
        this,
        Sensor.TYPE_MAGNETIC_FIELD
    )
}

internal fun Context.hasGyroscopeSensor(): Boolean {
    return hasSensor(this, Sensor.TYPE_GYROSCOPE)
}

internal fun Context.observeAcceleration(
    delay: Int = SensorManager.SENSOR_DELAY_NORMAL
): Flowable<Acceleration> = observeThreeFloatParts(
    this,
    Sensor.TYPE_ACCELEROMETER,
    delay
) { x, y, z -> Acceleration(x, y, z) }

internal fun Context.observeGeomagneticFieldStrength(
    delay: Int = SensorManager.SENSOR_DELAY_NORMAL
): Flowable<GeomagneticFieldStrength> = observeThreeFloatParts(
    this,
    Sensor.TYPE_MAGNETIC_FIELD,
    delay
) { x, y, z -> GeomagneticFieldStrength(x, y, z) }

internal fun Context.observeAngularVelocity(
    delay: Int = SensorManager.SENSOR_DELAY_NORMAL
): Flowable<AngularVelocity> = observeThreeFloatParts(
    this,
    Sensor.TYPE_GYROSCOPE,
    delay
) { x, y, z -> AngularVelocity(x, y, z) }

/**
 * Orientation angles in radians, as computed by [SensorManager.getOrientation]
 * from the latest acceleration and geomagnetic field values.
 */
internal fun Context.observeOrientation(
    delay: Int = SensorManager.SENSOR_DELAY_NORMAL
): Flowable<Orientation> {
    // Allocated once per call and overwritten on every emission; each Orientation copies the three
    // values out, so emitted objects do not alias these arrays.
    val r = FloatArray(9)
    val values = FloatArray(3)
    // Nothing is emitted until both sensors have produced one reading; after that, a new reading
    // from either one recomputes the angles.
    return Flowable.combineLatest(
        observeAcceleration(delay),
        observeGeomagneticFieldStrength(delay), { a, g ->
            computeOrientation(r, values, a, g)
        }
    ).throttleLatest(delay.toLong(), TimeUnit.MICROSECONDS)
}

private fun <D : Any> observeSensor(
    context: Context,
    sensorType: Int,
    sensorDelay: Int,
    mapper: (FloatArray) -> D?
): Flowable<D> {
    // Without a SensorManager the result is a Flowable that completes at once without emitting.
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        ?: return Flowable.empty()

    // MISSING means the emitter neither buffers nor drops; throttleLatest then keeps only the
    // newest item in each window.
    return Flowable
        .create<D>({ emitter ->
            registerSensorListener(sensorManager, sensorType, sensorDelay, mapper, emitter)
        }, BackpressureStrategy.MISSING)
        .throttleLatest(sensorDelay.toLong(), TimeUnit.MICROSECONDS)
}

@SuppressLint("MissingPermission")
private fun <D : Any> registerSensorListener(
    sensorManager: SensorManager,
    sensorType: Int,
    sensorDelay: Int,
    mapper: (FloatArray) -> D?,
    emitter: FlowableEmitter<D>
) {
    // A new listener is created for each subscription, so unregistering it affects only that
    // subscriber.
    val listener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        override fun onSensorChanged(event: SensorEvent?) {
            val sensor = event?.sensor
            // Events that are null, have no sensor, or come from another sensor type are ignored.
            if (event != null && sensor != null && sensor.type == sensorType) {
                // A null result from the mapper skips the event instead of emitting it.
                val data = mapper(event.values ?: emptyValues) ?: return
                emitter.onNext(data)
            }
        }
    }
    if (!emitter.isCancelled) {
        // register only while the subscriber is active; the disposable below is set either way
        sensorManager.registerListener(
            listener,
            sensorManager.getDefaultSensor(sensorType),
            sensorDelay
        )
    }
    // When the subscription is cancelled, RxJava runs this action, which removes the listener.
    emitter.setDisposable(Disposable.fromAction {
        unregisterSensorListener(sensorManager, listener)
    })
}

private fun unregisterSensorListener(sensorManager: SensorManager, listener: SensorEventListener) {
    sensorManager.unregisterListener(listener)
}

/**
 * For example, values [0.1, 9.8, 0.2] become mapper(0.1, 9.8, 0.2), while an array of size 2 maps
 * to null and is dropped.
 */
private fun <T : Any> observeThreeFloatParts(
    context: Context,
    sensorType: Int,
    sensorDelay: Int,
    mapper: (Float, Float, Float) -> T?
): Flowable<T> = observeSensor(context, sensorType, sensorDelay) { values ->
    if (values.size >= 3) mapper(values[0], values[1], values[2]) else null
}

private fun computeOrientation(
    rotationMatrix: FloatArray,
    values: FloatArray,
    acceleration: Acceleration,
    geomagneticFieldStrength: GeomagneticFieldStrength
): Orientation {
    // Fills rotationMatrix from the gravity and geomagnetic vectors; passing null means no
    // inclination matrix is requested.
    SensorManager.getRotationMatrix(
        rotationMatrix,
        null,
        acceleration.toArray(),
        geomagneticFieldStrength.toArray()
    )
    // Writes azimuth, pitch and roll in radians into values, and these become alpha, beta and
    // gamma.
    SensorManager.getOrientation(rotationMatrix, values)
    return Orientation(values[0], values[1], values[2])
}
