package ru.pelraro.portal.plate

import android.view.View
import android.view.ViewGroup

/**
 * A plate (a portal card such as the pulse news card) that a mail list shows on its empty screen.
 */
interface PlateState {

    /** The plate's view, made for the list [parent] but not added to it. */
    fun createView(parent: ViewGroup): View
}
