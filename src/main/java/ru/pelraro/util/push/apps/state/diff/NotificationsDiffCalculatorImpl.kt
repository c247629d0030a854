/*
 * Indexes the old state's apps by type, then sorts the new state's apps against that index. If a
 * type repeats within one list, the index keeps only its last entry.
 */
package ru.pelraro.util.push.apps.state.diff

import ru.pelraro.util.push.PusherApplicationType
import ru.pelraro.util.push.apps.PusherApplication
import ru.pelraro.util.push.apps.state.State

/**
 * Compares the states app by app (by type): an app enabled now but not before is enabled, one
 * enabled in both with other tags is changed, one disabled now but not before is disabled, and
 * one of the old state that the new state lacks is deleted.
 */
class NotificationsDiffCalculatorImpl : NotificationsDiffCalculator {

    override fun calculateDiff(oldState: State, newState: State): StateDiffResult {
        val oldEnabled = oldState.appsWithEnabledNotifications.associateBy(PusherApplication::type)
        val oldDisabled = oldState.appsWithDisabledNotifications.associateBy(PusherApplication::type)
        val newTypes: Set<PusherApplicationType> = (newState.appsWithEnabledNotifications +
                newState.appsWithDisabledNotifications).mapTo(mutableSetOf(), PusherApplication::type)

        // An app that moved from disabled to enabled counts as enabled; for example, MAIL disabled
        // before and enabled now.
        val enabled = newState.appsWithEnabledNotifications.filter { it.type !in oldEnabled }
        val changed = newState.appsWithEnabledNotifications.filter { app ->
            oldEnabled[app.type]?.let { it.enabledTags != app.enabledTags } ?: false
        }
        val disabled = newState.appsWithDisabledNotifications.filter { it.type !in oldDisabled }
        // Deleted is judged against both new lists, so an app that only moved between enabled and
        // disabled is not deleted.
        val deleted = (oldState.appsWithEnabledNotifications + oldState.appsWithDisabledNotifications)
                .filter { it.type !in newTypes }

        return StateDiffResult(
            appsWithEnabledNotifications = enabled,
            appsWithChangedNotifications = changed,
            appsWithDisabledNotifications = disabled,
            deletedApps = deleted
        )
    }
}
