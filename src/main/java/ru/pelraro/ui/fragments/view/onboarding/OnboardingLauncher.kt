/*
 * Keeps one boolean per step in a private preferences file, keyed by the step's enum name.
 */
package ru.pelraro.ui.fragments.view.onboarding

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.my.mail.R

/**
 * Shows a step's onboarding hint once per install: the first call for a step shows it and
 * remembers that it was shown, later calls do nothing.
 */
object OnboardingLauncher {

    private const val PREFS_NAME = "onboarding"

    @JvmStatic
    fun show(activity: Activity, step: OnboardingStep) {
        val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // MAIL_LIST becomes the key shown_MAIL_LIST, so renaming a constant would show its hint
        // again.
        val key = "shown_" + step.name
        if (prefs.getBoolean(key, false)) {
            return
        }
        // Marked before the dialog shows, so the hint counts as shown even if the dialog is closed
        // at once.
        prefs.edit().putBoolean(key, true).apply()
        AlertDialog.Builder(activity)
                .setMessage(step.messageRes)
                .setPositiveButton(R.string.onboarding_ok, null)
                .show()
    }
}
