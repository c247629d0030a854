/*
 * Holds the data for one logo entry, with text defaulting to empty.
 */
package ru.pelraro.ui.auth.universal

import ru.pelraro.design.theme.AuthTheme

data class LogoItem(val theme: AuthTheme, val service: String, val icon: Int, val stableDomains : List<String>, val text: String = "")
