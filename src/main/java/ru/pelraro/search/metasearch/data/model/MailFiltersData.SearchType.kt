/*
 * Lists the four mail search scopes as plain constants: ALL, FROM, TO and SUBJECT.
 */
package ru.pelraro.search.metasearch.data.model

enum class `MailFiltersData$SearchType` {
    ALL, FROM, TO, SUBJECT
}
