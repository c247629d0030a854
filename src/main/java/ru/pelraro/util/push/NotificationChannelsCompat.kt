/*
 * Creates or deletes each login's new-mail channel, whose id is "new_message_" plus the login and
 * whose visible name is the login. Below Android O every call returns at once.
 */
package ru.pelraro.util.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * The notification channels of each account's new mail (one channel per login). Channels exist
 * from Android O; on older systems there is nothing to do.
 */
class NotificationChannelsCompat private constructor(private val context: Context) {

    /**
     * Looked up on each access rather than held.
     */
    private val manager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Makes the new-mail channels of all the logins.
     */
    fun initUserChannels(logins: Collection<String>) {
        // Each login gets its own channel; an empty collection does nothing.
        logins.forEach { initNewMessageUserChannel(it) }
    }

    fun initNewMessageUserChannel(login: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Creating a channel whose id already exists adds no second one, so calling this again for
        // the same login leaves one channel.
        val channel = NotificationChannel(newMessageChannelId(login), login, NotificationManager.IMPORTANCE_DEFAULT)
        manager.createNotificationChannel(channel)
    }

    fun deleteNewMessageUserChannel(login: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        manager.deleteNotificationChannel(newMessageChannelId(login))
    }

    companion object {
        @JvmStatic
        fun from(context: Context) = NotificationChannelsCompat(context.applicationContext ?: context)

        @JvmStatic
        fun newMessageChannelId(login: String) = "new_message_$login"
    }
}
