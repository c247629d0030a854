/*
 * Single-method callback run on a row tap; PresenterFactory returns one for navigation rows.
 */
package ru.pelraro.settings.item

/**
 * What a settings row does when it is clicked.
 */
interface ClickAction {
    fun onClick()
}
