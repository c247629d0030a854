/*
 * A process-wide map from login to ContactsModel; ConcurrentHashMap lets different threads read
 * and write it. get returns null for a login that was never put or has been cleared.
 */
package ru.pelraro.ui.addressbook.cache

import ru.pelraro.ui.addressbook.model.ContactsModel
import java.util.concurrent.ConcurrentHashMap

/**
 * The address book contacts loaded for each account, kept in memory until the account leaves.
 */
object AddressBookCache {

    private val models = ConcurrentHashMap<String, ContactsModel>()

    @JvmStatic
    fun get(login: String): ContactsModel? = models[login]

    @JvmStatic
    fun put(login: String, model: ContactsModel) {
        // A second put for the same login replaces the earlier model.
        models[login] = model
    }

    @JvmStatic
    fun clear(login: String) {
        models.remove(login)
    }
}
