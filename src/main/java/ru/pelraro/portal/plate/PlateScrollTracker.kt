/*
 * Receives each plate and its view when the list scrolls it off.
 */
package ru.pelraro.portal.plate

import android.view.View

/**
 * Follows the plates shown in a mail list; told when the list scrolls a plate's view away.
 */
interface PlateScrollTracker {
    fun detachPlate(view: View, plate: PlateState)
}
