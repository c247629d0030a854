/*
 * A stream of pulse states for the list to collect and react to.
 */
package ru.pelraro.portal.plate

import kotlinx.coroutines.flow.Flow

/**
 * The portal adapter that tells whether the pulse plate should be shown; the mail list collects
 * its states.
 */
interface PulseProvider {
    val state: Flow<PulseState>
}
