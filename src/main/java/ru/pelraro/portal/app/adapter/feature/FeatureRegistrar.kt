/*
 * One method: store a feature under its Class so that it can later be looked up by that Class.
 */
package ru.pelraro.portal.app.adapter.feature

/**
 * Where a portal app puts the features it provides, each under the interface it implements.
 */
interface FeatureRegistrar {
    fun <T : Any> register(type: Class<T>, feature: T)
}
