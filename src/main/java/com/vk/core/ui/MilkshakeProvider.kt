package com.vk.core.ui

/** Tells a list's decoration, per adapter position, which separator to draw and the section padding. */
interface MilkshakeProvider {

    /** The separator kind drawn at [position]; 0 means none. */
    fun getSeparatorType(position: Int): Int

    /** Extra padding in pixels before the section at [position]. */
    fun getSectionPadding(position: Int): Int
}
