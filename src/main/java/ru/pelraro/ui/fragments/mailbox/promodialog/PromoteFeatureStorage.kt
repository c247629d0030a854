/*
 * Keeps one boolean per feature name in a private preferences file, shared through one lazily made
 * process-wide instance. A name never marked reads as false, so a feature counts as not yet shown
 * until markAsPromoted stores true. The instance is built from the application context, so no
 * activity is held.
 */
package ru.pelraro.ui.fragments.mailbox.promodialog

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers which features the user has been shown (promoted), so each is offered once.
 */
class PromoteFeatureStorage private constructor(private val prefs: SharedPreferences) {

    fun isPromoted(featureName: String): Boolean = prefs.getBoolean(featureName, false)

    fun markAsPromoted(featureName: String) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(featureName, true).apply()
    }

    companion object {
        private const val PREFS_NAME = "promoted_features"

        @Volatile
        private var instance: PromoteFeatureStorage? = null

        @JvmStatic
        fun getInstance(context: Context): PromoteFeatureStorage =
            instance ?: synchronized(this) {
                instance ?: PromoteFeatureStorage(
                    context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                ).also { instance = it }
            }
    }
}
