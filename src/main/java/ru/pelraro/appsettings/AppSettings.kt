/*
 * Wraps a context and exposes a read-only enabled flag that starts as false.
 */
package ru.pelraro.appsettings

import android.content.Context

class AppSettings(
    private val context: Context
) {
    private var enabled: Boolean = false

    val isEnabled: Boolean
        get() = enabled

    fun setLevel(level: Int) {}

    fun reset() {}

    companion object
}
