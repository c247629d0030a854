/*
 * Publishes a boolean preference as observable state between onStart and onStop. onStart registers
 * for preference changes and pushes the current value at once, a change to prefKey pushes again,
 * and onStop unregisters, so no updates arrive while stopped.
 */
package ru.pelraro.settings.toggle

import android.content.SharedPreferences
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.arch.observable.Observable

internal class PrefToggleInteractor(
        private val sharedPref: SharedPreferences,
        private val prefKey: String) : BaseInteractor(), StateSource, SharedPreferences.OnSharedPreferenceChangeListener {

    override val state: Observable<Boolean> = createObservable()

    override fun onStart() {
        sharedPref.registerOnSharedPreferenceChangeListener(this)
        syncState()
    }

    override fun onStop() {
        sharedPref.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Changes to other keys, and a null key, never match and are ignored.
        if (prefKey == key) {
            syncState()
        }
    }

    private fun syncState() {
        // A missing key reads as true, so an unset toggle shows as enabled.
        val enabled = sharedPref.getBoolean(prefKey, true)
        state.setValue(enabled)
    }
}
