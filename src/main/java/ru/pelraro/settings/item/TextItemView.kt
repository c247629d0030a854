/*
 * Settings row with a title and an optional description; taps go to an interactor that
 * presenterFactory builds from the navigator.
 */
package ru.pelraro.settings.item

import android.view.LayoutInflater
import android.view.View
import ru.pelraro.arch.navigation.api.Navigator
import ru.pelraro.settings.screen.PresenterFactory

class TextItemView(layoutInflater: LayoutInflater,
                   presenterFactory: PresenterFactory,
                   navigation: Navigator,
                   private val textRes: Int,
                   descriptionRes: Int?) : BaseItemView(layoutInflater, textRes) {

    init {
        // With a null descriptionRes the description keeps whatever visibility the layout gives
        // it.
        if (descriptionRes != null) {
            descriptionView.setText(descriptionRes)
            descriptionView.visibility = View.VISIBLE
        }
    }

    /**
     * Declared after the init block, so it is created once the description is set; it is used only
     * on click.
     */
    private val interactor = presenterFactory.create(navigation)

    override fun onItemClick() {
        interactor.onClick()
    }
}
