/*
 * Click action that navigates through the given Navigator on every click.
 */
package ru.pelraro.settings.item

import ru.pelraro.arch.navigation.api.Navigator

internal class NavigationInteractor(private val navigation: Navigator) : ClickAction {

    override fun onClick() {
        navigation.navigate()
    }
}
