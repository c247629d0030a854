/*
 * View side of a toggle row, handed by PresenterFactory to SwitchPresenter; showState displays an
 * on/off value.
 */
package ru.pelraro.settings.toggle

interface SwitchViewApi {
    fun showState(enabled: Boolean)
}
