package ru.pelraro.util.push

import ru.pelraro.logic.content.MailItemTransactionCategory

/**
 * A push telling that a new mail came to an account's folder.
 */
data class NewMailPush(
        val messageId: String,
        val subject: String?,
        val sender: String?,
        val mailCategory: MailItemTransactionCategory?,
        val timestamp: Long,
        @get:JvmName("hasAttachments") val hasAttachments: Boolean,
        val folderId: Long,
        val profileId: String,
        val threadId: String?,
        val isThreadHasMultipleMessages: Boolean
)
