/*
 * Two singleton states, compared by identity or with is.
 */
package ru.pelraro.portal.plate

/**
 * Whether the pulse plate (the portal's news card on the empty mail list) is shown.
 */
sealed class PulseState {
    object Hidden : PulseState()
    object Visible : PulseState()
}
