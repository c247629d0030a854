/*
 * Wraps the removal of this device's push token.
 */
package ru.pelraro.push

import android.content.Context
import ru.pelraro.util.push.PushTokenCheckCommand

/**
 * Delivery of mail push messages to this device, bound to the device's push token.
 */
class PushMessagesTransport(context: Context) {

    /**
     * The application context when there is one, so an activity is not held; otherwise the context
     * that was given.
     */
    private val context: Context = context.applicationContext ?: context

    /**
     * Stops push delivery to this device (no account is left): the push token and the mark that
     * the server has it are dropped.
     */
    fun unregister() {
        PushTokenCheckCommand.clearToken(context)
    }
}
