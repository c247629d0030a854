/*
 * Presenter for a switch row: it obtains a StateSource for prefKey from the factory, forwards
 * every state value to the view's showState, and navigates on click.
 */
package ru.pelraro.settings.toggle

import ru.pelraro.arch.navigation.api.Navigator
import ru.pelraro.settings.screen.PrefInteractorFactory

class SwitchPresenter(private val navigation: Navigator,
                      private val view: SwitchViewApi,
                      interactorFactory: PrefInteractorFactory,
                      prefKey: String) : SwitchPresenterApi {

    private val interactor: StateSource = interactorFactory.create(prefKey)

    init {
        // Subscribed in init, so observation begins as soon as the presenter exists.
        interactor.state.observe { view.showState(it) }
    }

    override fun onClick() {
        navigation.navigate()
    }
}
