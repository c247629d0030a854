/*
 * Merges a partial badge update into one entry of a widget and returns the resulting widget. The
 * update is first checked against parentUid and innerUid. A custom-menu widget then gets a new
 * badge on the menu item whose uid equals innerUid, and an internal-scroll widget gets one on the
 * child widget with that uid. Other widget types, or no matching entry, return the widget that was
 * passed in.
 */
@file:JvmName("BadgeInfoUpdateKt")

package com.vk.superapp.ui.widgets.badge

import com.vk.core.extensions.toArrayList
import com.vk.superapp.api.dto.menu.BadgeInfo
import com.vk.superapp.ui.widgets.SuperAppWidget
import com.vk.superapp.ui.widgets.menu.SuperAppWidgetCustomMenu
import com.vk.superapp.ui.widgets.scroll.SuperAppWidgetInternalScroll

fun BadgeInfoUpdate.applyTo(widget: SuperAppWidget): SuperAppWidget {
    val parentUid = parentUid
    // A null or blank parentUid targets any widget; otherwise it must equal this widget's uid.
    if (parentUid != null && parentUid.isNotBlank() && parentUid != widget.ids.uid) return widget
    if (innerUid.isBlank()) return widget
    // Values set in the update win; missing ones fall back to the current badge
    fun mergeBadgeInfo(badgeInfo: BadgeInfo?) = BadgeInfo(
        promo = promo ?: badgeInfo?.promo ?: "",
        isNew = isNew ?: (badgeInfo?.isNew ?: false),
        hasDot = hasDot ?: (badgeInfo?.hasDot ?: false),
        counter = counter ?: badgeInfo?.counter ?: 0
    )
    when (widget) {
        is SuperAppWidgetCustomMenu -> {
            val menus = widget.menus
            // Only the first entry with a matching uid is updated; -1 means no match, so the
            // widget is returned unchanged.
            val targetIndex = menus.indexOfFirst { it.uid == innerUid }
            if (targetIndex >= 0) {
                val updatedMenus = menus.mapIndexed { index, menuInfo ->
                    if (index == targetIndex) {
                        menuInfo.copy(badgeInfo = mergeBadgeInfo(menuInfo.badgeInfo))
                    } else {
                        menuInfo
                    }
                }
                // The widget is rebuilt through copy with a new menu list rather than changed in
                // place.
                return widget.copy(payload = widget.payload.copy(data = updatedMenus))
            }
        }
        is SuperAppWidgetInternalScroll -> {
            val internalWidgets = widget.internalWidgets
            val targetIndex = internalWidgets.indexOfFirst { it.ids.uid == innerUid }
            if (targetIndex >= 0) {
                val updatedWidgets = internalWidgets.mapIndexed { index, element ->
                    if (index == targetIndex) {
                        element.createCopy(mergeBadgeInfo(element.badgeInfo))
                    } else {
                        element
                    }
                }
                return widget.copy(payload = widget.payload.copy(data = updatedWidgets.toArrayList()))
            }
        }
        else -> Unit
    }
    return widget
}
