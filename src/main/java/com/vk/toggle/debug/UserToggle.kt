/*
 * Wraps feature toggles for a debug screen where a user can override stored values locally.
 * getDebugUserToggles builds a key-sorted list of UserToggle copies of the supported features.
 * save compares a UserToggle with the stored remote string: it writes a differing toggle as a user
 * override and mirrors it in debugMemoryStorage, or removes the override when nothing differs.
 * Both isChangedByUser overloads compare enable flags and values. The key-based overload reads
 * both stored strings first.
 */
package com.vk.toggle.debug

import android.text.TextUtils
import com.vk.toggle.FeatureManager
import com.vk.toggle.internal.ToggleToJson
import org.json.JSONException

@Suppress("unused")
class UserToggle(toggle: FeatureManager.Toggle) : FeatureManager.Toggle(toggle.key, toggle.enable, toggle.value) {
    companion object {

        /**
         * Synchronized on the companion object, so concurrent calls build their lists one at a
         * time; features for which getFeatureImpl returns null are skipped.
         */
        @Synchronized
        fun getDebugUserToggles(): ArrayList<FeatureManager.Toggle> {
            val userToggles = arrayListOf<FeatureManager.Toggle>()
            for (featureType in FeatureManager.features.getSupportedFeatures()) {
                val toggle = FeatureManager.getFeatureImpl(featureType, true) ?: continue
                userToggles += UserToggle(toggle)
            }
            // Plain String comparison of keys, so "a_feature" sorts before "b_feature" and
            // uppercase keys sort before lowercase ones.
            userToggles.sortWith(Comparator { lhs, rhs -> lhs.key.compareTo(rhs.key) })
            return userToggles
        }

        @Throws(JSONException::class)
        fun enableLocal(toggle: FeatureManager.FeatureType) {
            // A plain Toggle is not a UserToggle, so save takes the last branch and writes it with
            // flag false, not through the override comparison.
            val t = FeatureManager.Toggle(toggle.key, true)
            save(t)
        }

        fun isChangedByUser(key: String): Boolean {
            return try {
                val toggleManager = FeatureManager
                val remoteString = toggleManager.storage.read(key, false)
                // Without a remote copy there is nothing to compare against, so the key counts as
                // unchanged.
                if (remoteString.isEmpty()) {
                    return false
                }
                val userString = toggleManager.storage.read(key, true)
                if (userString.isEmpty()) {
                    return false
                }
                isChangedByUser(ToggleToJson.fromJsonString(key, remoteString), ToggleToJson.fromJsonString(key, userString))
            } catch (e: Exception) {
                false
            }
        }

        @Throws(JSONException::class)
        fun save(toggle: FeatureManager.Toggle): Boolean {
            return if (toggle is UserToggle) {
                val toggleManager = FeatureManager
                val remoteString = toggleManager.storage.read(toggle.key, false)
                // Without a remote copy, nothing is stored or removed and save returns false.
                if (remoteString.isEmpty()) {
                    false
                } else {
                    if (isChangedByUser(ToggleToJson.fromJsonString(toggle.key, remoteString), toggle)) {
                        toggleManager.storage.helper.save(toggle, true).apply { toggleManager.debugMemoryStorage.set(toggle.key, toggle) }
                    } else {
                        // A toggle equal to the remote one leaves no override behind: both the
                        // stored user copy and the in-memory debug entry are dropped.
                        toggleManager.storage.remove(toggle.key, true).apply { toggleManager.debugMemoryStorage.remove(toggle.key) }
                    }
                    // The result comes from isToggleUsed for the key, not from the outcome of the
                    // write.
                    toggleManager.isToggleUsed(toggle.key)
                }
            } else {
                FeatureManager.storage.helper.save(toggle, false)
            }
        }

        /**
         * A null user toggle means no override (false), and a user toggle without a remote one is
         * a change (true). Otherwise enable true vs false, or value "1" vs "2", counts as changed;
         * TextUtils.equals treats two null values as equal.
         */
        fun isChangedByUser(toggle: FeatureManager.Toggle?, userToggle: FeatureManager.Toggle?): Boolean {
            if (userToggle == null) {
                return false
            } else if (toggle == null) {
                return true
            }
            return toggle.enable != userToggle.enable || !TextUtils.equals(toggle.value, userToggle.value)
        }
    }
}
