/*
 * Passes messages to the class's log only after setEnabled(true); enabled starts false, so d drops
 * every message until then.
 */
package ru.pelraro.statusbar.core

import ru.pelraro.util.log.Log

/** Logs the VK auth's steps while enabled. */
object AuthLogger {

    private val LOG = Log.getLog(AuthLogger::class.java)
    private var enabled = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun d(message: String) {
        if (enabled) {
            LOG.d(message)
        }
    }
}
