package com.vk.toggle.anonymous

import android.text.TextUtils
import com.vk.toggle.internal.ToggleManager

/**
 * For not logged in users it creates [ToggleManager] with separated storage "anonymous".
 */
class AnonymousFeatureManager(private val ignoreLoggedInState: Boolean) : ToggleManager() {
    /**
     * @see [ToggleManager.init]
     */
    @Synchronized
    override fun init(config: ToggleManager.Config) = super.init(
        if (TextUtils.isEmpty(config.storageName)) {
            // An empty or null storage name falls back to "anonymous", so toggles of logged-out
            // users get a storage of their own.
            config.copy(storageName = "anonymous")
        } else {
            config
        }
    )

    /**
     * Syncs only when allowed, and only for logged-out users unless ignoreLoggedInState is set.
     */
    fun trySync(isLoggedIn: Boolean) {
        if (canSync() && (ignoreLoggedInState || !isLoggedIn))
            sync()
    }
}
