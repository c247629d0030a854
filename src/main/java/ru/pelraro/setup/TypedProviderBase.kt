/*
 * Each register call runs create again; SingletonProviderBase overrides register to reuse one
 * cached instance.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.utils.Locator

/**
 * Makes one app-wide object at start. [MailApplication] registers what [create] returns in its
 * [Locator] under [type], where the rest of the app looks it up.
 */
abstract class TypedProviderBase<T : Any>(val type: Class<T>) {

    abstract fun create(application: MailApplication): T

    open fun register(application: MailApplication) {
        Locator.from(application).register(type, create(application))
    }
}
