/*
 * Declares one callback that takes an ack push Intent for handling.
 */
package ru.pelraro.util.push.ack

import android.content.Intent

interface AckPushHandler {
    fun handleAckPushIntent(intent: Intent)
}
