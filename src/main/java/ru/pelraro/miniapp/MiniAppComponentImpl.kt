/*
 * A plain holder: whoever builds the component passes in both lazies, and the class only exposes
 * them.
 */
package ru.pelraro.miniapp

import ru.pelraro.analytics.MiniappAnalyticsImpl
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.timespent.tracker.TimeSpentTrackable

class MiniAppComponentImpl(
    override val analytics: PechkinLazy<MiniappAnalyticsImpl>,
    override val timeSpentTracker: PechkinLazy<out TimeSpentTrackable>
) : MiniAppComponent
