/*
 * Static factory for SectionSettings, exposed to Java by @JvmStatic; it only passes the activity
 * and the interactor factory through.
 */
package ru.pelraro.settings

import androidx.fragment.app.FragmentActivity
import ru.pelraro.interactors.InteractorFactory

object SectionSettingsFactory {

    @JvmStatic
    fun create(activity: FragmentActivity, interactorFactory: InteractorFactory): SectionSettings =
            SectionSettings(activity, interactorFactory)
}
