/*
 * Defines a listener that is told, in one call, which toggles were turned off automatically.
 */
package com.vk.toggle.disabler

import org.json.JSONObject

/**
 * Told which toggles the disabler turned off after crashes, with the values they had.
 */
interface AutoFeatureDisablingReporter {
    /**
     * Each key is a toggle key, and its value is the JSON that toggle held.
     */
    fun featuresDisabled(features: Map<String, JSONObject>)
}
