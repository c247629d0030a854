/*
 * Holds one process-wide set of listeners; notifyDataReset calls each one on the caller's thread,
 * in the order they were added.
 */
package ru.pelraro.reset.flow

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells the app's screens that the account data they show was reset, so they leave it.
 */
object DataResetNotifier {

    fun interface Listener {
        fun onDataReset()
    }

    /**
     * Copy-on-write: adding the same listener a second time is ignored, and listeners may remove
     * themselves while they are being notified.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun notifyDataReset() {
        listeners.forEach { it.onDataReset() }
    }
}
