/*
 * Implementations supply createView, while setupView has an empty default body. The companion's
 * create wraps a lambda in a provider whose createView calls it with the list and whose setupView
 * keeps the default; @JvmStatic lets Java call it as ViewProvider.create.
 */
package ru.pelraro.views.provider

import android.view.View
import android.view.ViewGroup

/**
 * Makes the view of a single row that a [ViewProviderAdapter] shows in a list (an empty state, a
 * plate, an extra scroll space) and sets up the view each time the row is bound.
 */
interface ViewProvider {

    /** A new view for the row, made for [viewGroup] (the list) but not added to it. */
    fun createView(viewGroup: ViewGroup): View

    /** Called each time the row is bound; nothing to do by default. */
    fun setupView(view: View) {}

    companion object {
        /** A provider that makes its views with [factory] and needs no set-up on binding. */
        @JvmStatic
        fun create(factory: (ViewGroup) -> View): ViewProvider = object : ViewProvider {
            override fun createView(viewGroup: ViewGroup): View = factory(viewGroup)
        }
    }
}
