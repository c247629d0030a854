/*
 * Serializable mail folder with a numeric id and a name; the serialization plugin adds
 * serializer() to the empty companion.
 */
package ru.pelraro.search.metasearch.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class MailFolderDto(
    val id: Int,
    val name: String
) {
    companion object
}
