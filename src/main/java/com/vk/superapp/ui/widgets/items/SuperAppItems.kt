/*
 * Base types of the home's recycler rows: every row has a size; widget rows add the widget's type,
 * track code, enabled flag and refresh options, and expose the widget itself as data.
 */
package com.vk.superapp.ui.widgets.items

import com.vk.common.list.RecyclerItem
import com.vk.superapp.ui.widgets.SuperAppWidget
import com.vk.superapp.ui.widgets.SuperAppWidgetSize
import com.vk.superapp.ui.widgets.WidgetUpdateOptions

/** The rows of the portal's home: widgets and other items, each of a size. */
object SuperAppItems {

    abstract class Item(val widgetSize: SuperAppWidgetSize) : RecyclerItem()

    /** A row that shows one widget of the server's list. */
    abstract class Widget(
        val widgetType: String,
        val trackCode: String?,
        val isEnabled: Boolean,
        widgetSize: SuperAppWidgetSize,
        val updateOptions: WidgetUpdateOptions? = null
    ) : Item(widgetSize) {
        /**
         * Subclasses narrow the type, as SuperAppWidgetRequestGeoItem does.
         */
        abstract val data: SuperAppWidget
    }

    /** A row drawn in the light or the dark theme. */
    interface ThemeDependent {
        val isDarkTheme: Boolean
    }
}
