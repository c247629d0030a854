/*
 * Walks the active notifications and cancels, by tag and id, those that belong to a login and
 * match a ClearNotificationParams filter, or those that carry the login's error tag.
 */
package ru.pelraro.util.push

import android.app.NotificationManager
import android.content.Context

/**
 * Clears the app's mail notifications. A new-mail notification is posted with the account's login
 * as its tag and, in its extras, the folder ("folder_id"), thread ("thread_id") and message
 * ("message_id") it is about; an account's error notification has the tag "error_<login>".
 */
class NotificationHandler private constructor(private val context: Context) {

    private val manager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Clears the account's notifications that match the params: all of them when the params name
     * no folder, thread or messages.
     */
    fun clearNotification(params: ClearNotificationParams) {
        for (notification in manager.activeNotifications) {
            // Only the login's own tag counts, so error notifications, whose tag starts with
            // "error_", are never cleared here.
            if (notification.tag != params.login) {
                continue
            }
            val extras = notification.notification.extras
            // The first criterion that is set decides and the rest are ignored: with folderId 3
            // and a thread id, only the folder is compared.
            val matches = when {
                // A notification without a folder extra reads -1, so it never matches a real
                // folder id.
                params.folderId != null -> extras.getLong(EXTRA_FOLDER_ID, -1L) == params.folderId
                params.threadId != null -> extras.getString(EXTRA_THREAD_ID) == params.threadId
                // A missing message id reads as null, which is not in a list of strings.
                params.messageIds.isNotEmpty() -> extras.getString(EXTRA_MESSAGE_ID) in params.messageIds
                else -> true
            }
            if (matches) {
                // Cancels by both tag and id, as the notification was posted; the id alone would
                // not remove a tagged notification.
                manager.cancel(notification.tag, notification.id)
            }
        }
    }

    fun clearErrorNotification(login: String) {
        val tag = errorTag(login)
        for (notification in manager.activeNotifications) {
            // Cancels every active notification with the error tag, whatever its id.
            if (notification.tag == tag) {
                manager.cancel(notification.tag, notification.id)
            }
        }
    }

    companion object {
        const val EXTRA_FOLDER_ID = "folder_id"
        const val EXTRA_THREAD_ID = "thread_id"
        const val EXTRA_MESSAGE_ID = "message_id"

        @JvmStatic
        fun from(context: Context) = NotificationHandler(context.applicationContext ?: context)

        @JvmStatic
        fun errorTag(login: String) = "error_$login"
    }
}
