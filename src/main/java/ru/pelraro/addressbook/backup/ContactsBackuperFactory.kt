/*
 * Produces a ContactsBackuper on each create call.
 */
package ru.pelraro.addressbook.backup

interface ContactsBackuperFactory {
    fun create(): ContactsBackuper
}
