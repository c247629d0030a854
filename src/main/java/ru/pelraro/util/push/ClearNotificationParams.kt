/*
 * A value object made only through Builder: the login is required, while the folder and thread
 * start null and the message ids start empty. NotificationHandler checks the fields in the order
 * folder, thread, messages and uses the first one that is set.
 */
package ru.pelraro.util.push

/**
 * Which of an account's mail notifications to clear: all of the account's when nothing else is
 * set, else those of the folder, the thread or the messages given.
 */
class ClearNotificationParams private constructor(
    val login: String,
    val folderId: Long?,
    val threadId: String?,
    val messageIds: List<String>
) {

    class Builder(private val login: String) {
        private var folderId: Long? = null
        private var threadId: String? = null
        private var messageIds: List<String> = emptyList()

        fun setFolderId(folderId: Long): Builder {
            this.folderId = folderId
            return this
        }

        fun setThreadId(threadId: String?): Builder {
            this.threadId = threadId
            return this
        }

        fun setMessageIds(vararg messageIds: String): Builder {
            // Copies the varargs into a list and replaces any earlier ids. With no arguments the
            // list stays empty, which means no message filter.
            this.messageIds = messageIds.toList()
            return this
        }

        fun build(): ClearNotificationParams = ClearNotificationParams(login, folderId, threadId, messageIds)
    }

    override fun toString(): String =
        "ClearNotificationParams(login=$login, folderId=$folderId, threadId=$threadId, messageIds=$messageIds)"
}
