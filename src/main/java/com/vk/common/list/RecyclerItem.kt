/*
 * A list row declares which view type its adapter should use for it.
 */
package com.vk.common.list

/** A row of a list whose adapter picks the row's view by [getViewType]. */
abstract class RecyclerItem {
    abstract fun getViewType(): Int
}
