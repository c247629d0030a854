package ru.pelraro.ui.portal

import androidx.coordinatorlayout.widget.CoordinatorLayout

/** Gives the coordinator layout that snackbars and bottom bars attach to, when there is one. */
interface CoordinatorLayoutProvider {
    fun getCoordinatorLayout(): CoordinatorLayout?
}
