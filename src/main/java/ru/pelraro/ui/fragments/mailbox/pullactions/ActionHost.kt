/*
 * Supplies the pull actions with the view group their plates go into.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

import android.view.ViewGroup

/**
 * The host of the plate pull actions: it gives the container the plates are shown in.
 */
interface ActionHost {
    fun getPlateContainer(): ViewGroup
}
