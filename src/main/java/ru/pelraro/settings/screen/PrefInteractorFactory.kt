/*
 * Creates a new PrefToggleInteractor on each call, bound to the shared preferences given once and
 * the key given each time.
 */
package ru.pelraro.settings.screen

import android.content.SharedPreferences
import ru.pelraro.settings.toggle.PrefToggleInteractor
import ru.pelraro.settings.toggle.StateSource

/**
 * Makes the state source of a toggle row from one boolean preference of [sharedPref].
 */
class PrefInteractorFactory(private val sharedPref: SharedPreferences) {
    fun create(prefKey: String): StateSource = PrefToggleInteractor(sharedPref, prefKey)
}
