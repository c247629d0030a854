/*
 * Fetches anonymous toggle states for the requested keys from the account API and converts the
 * response into SupportedToggles.
 */
package com.vk.superapp.toggles

import com.vk.superapp.api.dto.account.AccountAnonymousToggles
import com.vk.superapp.bridges.superappApi
import com.vk.toggle.FeatureManager
import com.vk.toggle.FeatureManager.SupportedToggles
import com.vk.toggle.FeatureManager.Toggle
import io.reactivex.rxjava3.core.p
import kotlin.random.Random

class SakFeatureUpdateSource : FeatureManager.FeatureUpdateSource {
    override fun getUpdates(features: SupportedToggles): p<SupportedToggles> {
        // Only the keys of the passed toggles are sent; their current values play no part in the
        // request.
        return superappApi.account
            .getTogglesAnonym(features.toggles.map { it.key })
            .G()
            .map { toSupportedToggles(it) }
    }

    private fun toSupportedToggles(toggles: AccountAnonymousToggles): SupportedToggles {
        // Random.nextInt supplies a new first argument on every conversion. Each returned toggle
        // keeps its name, enabled flag and value.
        return SupportedToggles(
            Random.nextInt(),
            toggles.toggles.map { Toggle(it.name, it.enabled, it.value) }
        )
    }
}
