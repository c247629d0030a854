/*
 * Gives the system contacts authority as a compile-time constant.
 */
package ru.pelraro.data.contact

import android.provider.ContactsContract

/** The device's contacts provider, whose contacts the app syncs. */
object ContactsProvider {
    const val CONTACTS_AUTHORITY: String = ContactsContract.AUTHORITY
}
