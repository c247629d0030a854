/*
 * Holds the analytics passed to its constructor as its only member.
 */
package ru.pelraro.auth

import ru.pelraro.analytics.AuthenticatorAnalyticsImpl
import ru.pelraro.march.pechkin.PechkinLazy

class AuthComponentImpl(
    override val analytics: PechkinLazy<AuthenticatorAnalyticsImpl>
) : AuthComponent
