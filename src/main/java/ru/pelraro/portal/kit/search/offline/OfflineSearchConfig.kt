/*
 * Describes one search entity, the mail keyed by its id column, and how each of its three fields
 * is searched and returned.
 */
package ru.pelraro.portal.kit.search.offline

import ru.pelraro.data.entities.MailMessage
import ru.pelraro.search.schema.entity.EntitySpec
import ru.pelraro.search.schema.entity.FieldSpec

/**
 * What the offline search searches: the mails, by id, in their subject, sender and snippet.
 */
class OfflineSearchConfig {

    /**
     * Subject and snippet are searched by full text and give snippets, and the sender is matched
     * by grep. The snippet field's own value is not returned.
     */
    fun build() = EntitySpec(
        ENTITY_MAIL,
        MailMessage.COL_ID,
        listOf(
            FieldSpec("subject", returnSnippet = true, useFts = true, useGrep = false, returnValue = true),
            FieldSpec("from_addr", returnSnippet = false, useFts = false, useGrep = true, returnValue = true),
            FieldSpec("snippet", returnSnippet = true, useFts = true, useGrep = false, returnValue = false)
        )
    )

    companion object {
        const val ENTITY_MAIL = "mail"
    }
}
