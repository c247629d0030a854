/*
 * Two overloads: a navigation-only row gets a NavigationInteractor, and a toggle row gets a
 * SwitchPresenter built from the view, the navigation, the key and this factory's
 * PrefInteractorFactory.
 */
package ru.pelraro.settings.screen

import ru.pelraro.arch.navigation.api.Navigator
import ru.pelraro.settings.item.ClickAction
import ru.pelraro.settings.item.NavigationInteractor
import ru.pelraro.settings.toggle.SwitchPresenter
import ru.pelraro.settings.toggle.SwitchPresenterApi
import ru.pelraro.settings.toggle.SwitchViewApi

/**
 * Makes the click handlers of the settings rows.
 */
class PresenterFactory(private val interactorFactory: PrefInteractorFactory) {
    fun create(navigation: Navigator): ClickAction = NavigationInteractor(navigation)

    fun create(view: SwitchViewApi, navigation: Navigator, prefKey: String): SwitchPresenterApi =
        SwitchPresenter(navigation, view, interactorFactory, prefKey)
}
