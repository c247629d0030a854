/*
 * A PechkinOwner exposing a single PechkinLazy of AuthenticatorAnalyticsImpl.
 */
package ru.pelraro.auth

import ru.pelraro.analytics.AuthenticatorAnalyticsImpl
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

/**
 * The device account sign-in's parts: its analytics.
 */
interface AuthComponent : PechkinOwner {
    val analytics: PechkinLazy<AuthenticatorAnalyticsImpl>
}
