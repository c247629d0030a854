/*
 * Defines a named group of toggle keys. ToggleManager.SupportedFeatures joins the keys of all
 * groups and drops duplicates.
 */
package com.vk.toggle.garbage

/**
 * A group of toggles known to the client, given by their keys.
 */
interface FeatureSet {
    val keys: List<String>
}
