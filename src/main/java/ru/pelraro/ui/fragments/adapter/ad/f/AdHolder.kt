/*
 * Lets an ad binder reach a row's ad container, reveal it, and reset it for reuse.
 */
package ru.pelraro.ui.fragments.adapter.ad.f

import android.view.ViewGroup

/**
 * A row that shows an ad network's native ad view: the container of the ad's views, shown once the
 * ad is bound; its asset views are cleared before the row takes another ad.
 */
interface AdHolder {

    fun showAd()

    fun clearAdViews()

    fun getContainer(): ViewGroup
}
