/*
 * Parsing matches upper-cased names; parcels store and read back the ordinal.
 */
package com.vk.superapp.ui.widgets

/** The height class of a widget of the portal's home. */
enum class SuperAppWidgetSize {
    REGULAR, COMPACT, BIG
}
