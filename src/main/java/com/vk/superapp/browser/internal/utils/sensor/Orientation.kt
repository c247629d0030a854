/*
 * Immutable triple of orientation angles that can be exported as an array.
 */
package com.vk.superapp.browser.internal.utils.sensor

internal data class Orientation(
    val alpha: Float,
    val beta: Float,
    val gamma: Float
) {
    fun toArray(): FloatArray = floatArrayOf(alpha, beta, gamma)
}
