/*
 * Immutable three-axis angular velocity reading with one value per axis.
 */
package com.vk.superapp.browser.internal.utils.sensor

internal data class AngularVelocity(
    val x: Float,
    val y: Float,
    val z: Float
)
