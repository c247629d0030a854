/*
 * Adds to a section of side menu options only a fixed flag, read through isTrackingEnabled, that
 * tells whether its views are reported to analytics.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context

/**
 * A section of side menu options whose views may be reported to analytics: [trackingEnabled]
 * says whether they are.
 */
open class BaseOptionAdapter(
    context: Context,
    items: List<OptionsAdapter.OptionsItem>,
    private val trackingEnabled: Boolean,
    @Suppress("UNUSED_PARAMETER") flag: Boolean
) : SectionAdapter(context, items) {

    fun isTrackingEnabled(): Boolean = trackingEnabled
}
