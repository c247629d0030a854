/*
 * Maps three SchemeStat enum types to names by lowercasing the constant name. For example, ABC_DEF
 * becomes abc_def, and lowercase() ignores the device locale.
 */
package com.vk.stat.scheme

import android.annotation.SuppressLint

@SuppressLint("DefaultLocale")
inline fun SchemeStat.EventScreen.toName(): String {
    return name.lowercase()
}

@SuppressLint("DefaultLocale")
fun SchemeStat.TypeNavgo.Subtype.toName(): String {
    return name.lowercase()
}

@SuppressLint("DefaultLocale")
inline fun SchemeStat.EventProductMain.Type.toName(): String {
    return name.lowercase()
}
