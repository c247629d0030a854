/*
 * Base for the folder controllers. By default it passes load parameters straight to the delegate.
 * It also holds a scroll listener that detaches registered plates from their views whenever the
 * list scrolls down.
 */
package ru.pelraro.logic.folders.controllers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import ru.pelraro.logic.folders.BaseMailsController
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.portal.plate.PlateScrollTracker
import ru.pelraro.portal.plate.PlateState
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate

abstract class FolderControllerBase<ID : Serializable> : FolderController<ID> {
    /**
     * The controller argument is not used here; MailboxSearchController overrides this to gate
     * loading and drive the refresh indicator.
     */
    override fun loadItems(loadItemsDelegate: LoadItemsDelegate, itemsParams: LoadParams<*>, controller: BaseMailsController<*>) {
        loadItemsDelegate.loadItems(itemsParams)
    }

    /** Any downward scroll of the list detaches every added plate from its view. */
    class EmptyStateScrollListener : RecyclerView.OnScrollListener() {
        /**
         * A HashSet keeps each listener once by equality. Listeners are never removed, so every
         * later downward scroll calls detach on them again.
         */
        private val listeners = HashSet<PlateScrollListener>()

        fun addListener(listener: PlateScrollListener) {
            listeners.add(listener)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only a positive vertical delta counts. Upward and purely horizontal scrolls leave
            // the plates attached.
            if (dy > 0) {
                listeners.forEach { it.detach() }
            }
        }
    }

    /** A plate and its view, detached together through the tracker. */
    class PlateScrollListener(private val tracker: PlateScrollTracker,
                              private val plate: PlateState,
                              private val view: View) {
        /**
         * Passes this plate's view and state to the tracker.
         */
        fun detach() = tracker.detachPlate(view, plate)
    }
}
