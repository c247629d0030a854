/*
 * A contract for the mini-app component. Both dependencies are exposed as PechkinLazy, resolved
 * through a scope on demand, and timeSpentTracker may be any TimeSpentTrackable subtype.
 */
package ru.pelraro.miniapp

import ru.pelraro.analytics.MiniappAnalyticsImpl
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner
import ru.pelraro.timespent.tracker.TimeSpentTrackable

/**
 * The mini apps' parts: their analytics and the tracker of the time spent in their catalog.
 */
interface MiniAppComponent : PechkinOwner {
    val analytics: PechkinLazy<MiniappAnalyticsImpl>
    val timeSpentTracker: PechkinLazy<out TimeSpentTrackable>
}
