/*
 * Stores one optional string in a private preferences file; the getter and setter open that file
 * by the same name, so what one writes the other reads back, even after a restart.
 */
package ru.pelraro.auth

import android.content.Context

/**
 * The device data that VK ID sign-in sends along. The OAID (the open anonymous device id that
 * some devices give apps) is kept in the app's preferences once a provider has given it.
 */
class VkIdSdk private constructor() {
    companion object {
        private const val PREFS = "vk_id_sdk"
        private const val KEY_OAID = "oaid"

        /** The stored OAID, or null when the device gave none. */
        fun getOaid(context: Context): String? {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_OAID, null)
        }

        fun setOaid(context: Context, oaid: String?) {
            // Passing null removes the key, so getOaid then returns null; apply() writes in the
            // background.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_OAID, oaid).apply()
        }
    }
}
