/*
 * Counts repeated crashes that carry the same signature, keeping the counter and last signature in
 * version-scoped preferences. Construction runs checkCrashSignature: a new signature restarts the
 * count at 1, a repeated one increments it, and a null signature clears both. hasCrash and
 * hasMaxCrashCount then read the counter, the latter against maxCrashCount.
 */
package com.vk.toggle.disabler

import android.content.SharedPreferences
import com.vk.core.preference.Preference
import com.vk.log.L

internal class AutoFeatureDisablingDetector(private val maxCrashCount: Int, crashSignature: String?) {

    private val crashSignature = crashSignature

    private val preferences: SharedPreferences = Preference.getByVersion()

    /**
     * Each assignment writes through to preferences, so the increment and resets below persist
     * without extra calls.
     */
    private var crashCounter = preferences.getInt(KEY_CRASH_COUNTER, 0)
        set(value) {
            field = value
            preferences
                .edit()
                .putInt(KEY_CRASH_COUNTER, field)
                .apply()
        }

    /**
     * Has no persisting setter, so every change is followed by an explicit putString.
     */
    private var lastCrashSignature: String? = preferences.getString(KEY_CRASH_SIGNATURE, null)

    /**
     * Runs once per instance; with maxCrashCount 3, the third construction in a row with signature
     * "X" makes hasMaxCrashCount true.
     */
    init {
        checkCrashSignature()
    }

    fun hasCrash(): Boolean = crashCounter > 0

    fun hasMaxCrashCount(): Boolean = crashCounter >= maxCrashCount

    fun reset() {
        crashCounter = 0
        // Writing a null string through SharedPreferences removes the key, so the next load reads
        // null.
        lastCrashSignature = null
        preferences
            .edit()
            .putString(KEY_CRASH_SIGNATURE, lastCrashSignature)
            .apply()
    }

    private fun checkCrashSignature() {
        L.d(TAG, "Check toggle disabler crash ${crashSignature} to $lastCrashSignature")
        crashSignature
            ?.let {
                // A different signature starts a new run at 1 rather than 0 because the current
                // report is itself a crash.
                if (it != lastCrashSignature) {
                    crashCounter = 1
                    lastCrashSignature = crashSignature
                    preferences
                        .edit()
                        .putString(KEY_CRASH_SIGNATURE, lastCrashSignature)
                        .apply()
                    L.d(TAG, "Reset crash counter to $crashCounter")
                } else {
                    L.d(TAG, "Increment crash counter from $crashCounter to ${crashCounter + 1}")
                    crashCounter++
                }
            }
            ?: run {
                // A null signature means no crash was reported, so the counter and stored
                // signature are both cleared.
                reset()
            }
    }

    companion object {
        private const val KEY_CRASH_COUNTER = "auto.toggle.detector.counter"
        private const val KEY_CRASH_SIGNATURE = "auto.toggle.detector.crash"
        private const val TAG = "TOGGLE_DISABLER"
    }
}
