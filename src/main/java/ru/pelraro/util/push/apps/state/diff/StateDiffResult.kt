/*
 * Holds the four lists one sync sends. hasAnyChanges is false only when all four are empty, which
 * lets the worker skip the request.
 */
package ru.pelraro.util.push.apps.state.diff

import ru.pelraro.util.push.apps.PusherApplication

/**
 * What changed between the state last sent to the server and the current one: apps whose
 * notifications were turned on, apps that stay on with other tags, apps turned off, and apps that
 * are gone.
 */
data class StateDiffResult(
    val appsWithEnabledNotifications: Collection<PusherApplication>,
    val appsWithChangedNotifications: Collection<PusherApplication>,
    val appsWithDisabledNotifications: Collection<PusherApplication>,
    val deletedApps: Collection<PusherApplication>
) {

    /**
     * For example, a single app in deletedApps is enough to make this true.
     */
    fun hasAnyChanges(): Boolean = appsWithEnabledNotifications.isNotEmpty() ||
            appsWithChangedNotifications.isNotEmpty() ||
            appsWithDisabledNotifications.isNotEmpty() ||
            deletedApps.isNotEmpty()
}
