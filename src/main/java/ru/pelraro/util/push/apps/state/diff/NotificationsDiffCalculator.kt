/*
 * Turns an old and a new notification state into the changes between them.
 */
package ru.pelraro.util.push.apps.state.diff

import ru.pelraro.util.push.apps.state.State

interface NotificationsDiffCalculator {

    fun calculateDiff(oldState: State, newState: State): StateDiffResult
}
