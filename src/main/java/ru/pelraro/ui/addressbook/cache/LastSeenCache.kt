/*
 * Shared, process-wide store: one LastSeenInfo per address in a concurrent map, kept until clear()
 * empties it.
 */
package ru.pelraro.ui.addressbook.cache

import ru.pelraro.ui.addressbook.model.LastSeenInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The last-seen info loaded for contacts, by address, kept in memory.
 */
object LastSeenCache {

    private val infos = ConcurrentHashMap<String, LastSeenInfo>()

    /**
     * Null when nothing was put; keys match case-sensitively.
     */
    @JvmStatic
    fun get(email: String): LastSeenInfo? = infos[email]

    @JvmStatic
    fun put(email: String, info: LastSeenInfo) {
        infos[email] = info
    }

    @JvmStatic
    fun clear() {
        infos.clear()
    }
}
