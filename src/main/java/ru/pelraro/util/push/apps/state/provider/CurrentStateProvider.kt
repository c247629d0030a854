/*
 * Supplies the live notification state in the same State form that the storage keeps.
 */
package ru.pelraro.util.push.apps.state.provider

import ru.pelraro.util.push.apps.state.State

/**
 * Reads which apps have their notifications on right now.
 */
interface CurrentStateProvider {

    fun getCurrentState(): State
}
