/*
 * Settings row that shows a preference's on/off label as its description. The presenter it creates
 * pushes state into showState, which picks the text and fades the label in the first time; taps go
 * to the presenter.
 */
package ru.pelraro.settings.toggle

import android.view.LayoutInflater
import android.view.View
import ru.pelraro.arch.navigation.api.Navigator
import ru.pelraro.settings.R
import ru.pelraro.settings.screen.PresenterFactory
import ru.pelraro.settings.item.BaseItemView

class SwitchView(layoutInflater: LayoutInflater,
                 presenterFactory: PresenterFactory,
                 titleRes: Int,
                 prefKey: String,
                 navigation: Navigator) : BaseItemView(layoutInflater, titleRes), SwitchViewApi {

    init {
        // Visible but transparent, so the row keeps its space while no state has arrived yet.
        descriptionView.apply {
            visibility = View.VISIBLE
            alpha = 0f
        }
    }

    /**
     * Created after the base class has set up descriptionView, so showState can run as soon as the
     * presenter observes state.
     */
    private val presenter = presenterFactory.create(this, navigation, prefKey)

    override fun onItemClick() {
        presenter.onClick()
    }

    override fun showState(enabled: Boolean) {
        val id = if (enabled) R.string.settings_debug_section_true else R.string.settings_debug_section_false
        descriptionView.text = descriptionView.resources.getString(id)
        // The fade runs only while alpha is still 0, that is for the first state; later states
        // just swap the text.
        if (descriptionView.alpha == 0f) {
            val duration = descriptionView.resources.getInteger(android.R.integer.config_shortAnimTime)
            descriptionView.animate().setDuration(duration.toLong()).alpha(1f)
        }
    }
}
