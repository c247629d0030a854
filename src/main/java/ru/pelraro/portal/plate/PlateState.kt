package ru.pelraro.portal.plate

import android.view.View
import android.view.ViewGroup

/**
 * A plate that a mail list shows in its empty state.
 */
interface PlateState {
    /** The plate's view, made for [viewGroup] but not added to it. */
    fun createView(viewGroup: ViewGroup): View
}
