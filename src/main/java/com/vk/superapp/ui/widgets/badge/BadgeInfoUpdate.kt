/*
 * Partial badge change aimed at one inner entry of a widget.
 */
package com.vk.superapp.ui.widgets.badge

data class BadgeInfoUpdate(
    val parentUid: String?,
    val innerUid: String,
    val promo: String?,
    val isNew: Boolean?,
    val hasDot: Boolean?,
    val counter: Int?
)
