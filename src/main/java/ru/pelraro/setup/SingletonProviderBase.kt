/*
 * Overrides register so that the Locator gets the cached instance from get instead of a new create
 * result.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.utils.Locator

/**
 * A [TypedProviderBase] whose object is made once: every [get] and registration after the first
 * returns the same instance.
 */
abstract class SingletonProviderBase<T : Any>(type: Class<T>) : TypedProviderBase<T>(type) {

    private var instance: T? = null

    @Synchronized
    fun get(application: MailApplication): T = instance ?: create(application).also { instance = it }

    override fun register(application: MailApplication) {
        Locator.from(application).register(type, get(application))
    }
}
