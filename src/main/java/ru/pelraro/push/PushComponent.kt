/*
 * Builds both transports once, from the same context, when the component is made.
 */
package ru.pelraro.push

import android.content.Context

/**
 * The app's push parts: the transport of the mail push messages and the one that keeps the
 * pusher's per-app notification settings in sync. The application holds one.
 */
class PushComponent(context: Context) {

    val pushMessagesTransport = PushMessagesTransport(context)

    val pusherTransport = PusherTransport(context)
}
