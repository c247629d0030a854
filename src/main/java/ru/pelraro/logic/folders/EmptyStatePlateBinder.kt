/*
 * Supplies the view for a folder's empty state. Creating it delegates to the plate state and then
 * ties a new scroll listener to that exact view; setup only adjusts the top padding.
 */
package ru.pelraro.logic.folders

import android.view.View
import android.view.ViewGroup
import ru.pelraro.logic.folders.controllers.FolderControllerBase
import ru.pelraro.portal.plate.PlateScrollTracker
import ru.pelraro.portal.plate.PlateState
import ru.pelraro.utils.changePadding
import ru.pelraro.views.provider.ViewProvider

class EmptyStatePlateBinder(private val plateState: PlateState,
                            private val emptyStateScrollListener: FolderControllerBase.EmptyStateScrollListener,
                            private val plateScrollTracker: PlateScrollTracker,
                            private val padding: Int) : ViewProvider {

    override fun setupView(view: View) {

        view.changePadding(top = padding)
    }

    override fun createView(viewGroup: ViewGroup): View {
        val view = plateState.createView(viewGroup)
        // Each created view registers another listener on emptyStateScrollListener, and nothing
        // here removes it.
        emptyStateScrollListener.addListener(FolderControllerBase.PlateScrollListener(plateScrollTracker, plateState, view))
        return view
    }
}
