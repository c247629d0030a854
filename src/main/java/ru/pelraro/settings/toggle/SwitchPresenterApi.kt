/*
 * Contract of a toggle row's presenter, met by the SwitchPresenter that PresenterFactory builds.
 */
package ru.pelraro.settings.toggle

interface SwitchPresenterApi {
    fun onClick()
}
