/*
 * Turns a color string, with or without a leading '#', into a color int. Three- or four-digit
 * shorthand is expanded by doubling each digit, and Color.parseColor does the parsing.
 */
package com.vk.superapp.api.internal

import android.graphics.Color

internal fun getColorFromString(color: String): Int {
    // Empty input throws here, because color[0] is read before any length check.
    val index = if (color[0] == '#') 1 else 0
    var hexColor = color
    if (index == 1 && (color.length == 4 || color.length == 5)) {
        val expandString = StringBuilder()
        expandString.append("#")
        // Each digit is doubled, so "#abc" becomes "#aabbcc" and "f0a8" becomes "#ff00aa88".
        for (i in index until hexColor.length) {
            expandString.append(hexColor[i])
            expandString.append(hexColor[i])
        }

        hexColor = expandString.toString()
    } else if (index == 0 && (hexColor.length == 3 || hexColor.length == 4)) {
        val expandString = StringBuilder()
        expandString.append("#")
        for (i in index until hexColor.length) {
            expandString.append(hexColor[i])
            expandString.append(hexColor[i])
        }

        hexColor = expandString.toString()
    } else if (index == 0 && (hexColor.length == 6 || hexColor.length == 8) &&
        hexColor.all { it in '0'..'9' || it.uppercaseChar() in 'A'..'F' }
    ) {
        // Only six- or eight-character hex gets a '#' added. Any other string reaches parseColor
        // uppercased but otherwise unchanged.
        hexColor = "#$hexColor"
    }
    return Color.parseColor(hexColor.uppercase())
}
