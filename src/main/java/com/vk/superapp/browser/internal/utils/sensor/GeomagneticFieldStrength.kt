/*
 * Immutable three-axis magnetic field reading that can be exported as an array.
 */
package com.vk.superapp.browser.internal.utils.sensor

internal data class GeomagneticFieldStrength(
    val x: Float,
    val y: Float,
    val z: Float
) {
    fun toArray(): FloatArray = floatArrayOf(x, y, z)
}
