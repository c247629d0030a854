package ru.pelraro.portal.plate

import android.view.View

/**
 * Hides a plate's view as the list under it scrolls: a plate is detached while the list is
 * scrolled down.
 */
interface PlateScrollTracker {

    fun detachPlate(view: View, plate: PlateState)
}
