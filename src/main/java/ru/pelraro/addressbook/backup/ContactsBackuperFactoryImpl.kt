/*
 * Builds a ContactsBackuperImpl on the application context, or on the given context when that is
 * null.
 */
package ru.pelraro.addressbook.backup

import android.content.Context

class ContactsBackuperFactoryImpl(private val context: Context) : ContactsBackuperFactory {
    override fun create(): ContactsBackuper = ContactsBackuperImpl(context.applicationContext ?: context)
}
