/*
 * Supplies separator type 4 for position 0 and type 0 for every other position, with zero section
 * padding everywhere.
 */
package com.vk.superapp.vkpay.checkout.util

import com.vk.core.ui.MilkshakeProvider

internal class BottomSheetMilkshakeProvider : MilkshakeProvider {

    override fun getSeparatorType(position: Int): Int {
        return if (position == 0) 4 else 0
    }

    override fun getSectionPadding(position: Int): Int {
        return 0
    }
}
