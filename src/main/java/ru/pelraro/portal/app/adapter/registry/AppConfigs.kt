/*
 * Holds config objects keyed by their exact runtime class.
 */
package ru.pelraro.portal.app.adapter.registry

/** A portal app's settings (its web pages' [ru.pelraro.portal.app.adapter.web.config.WebConfig]...), by type. */
class AppConfigs(vararg configs: Any) {

    /**
     * If two configs share a class, associateBy keeps the last one. A getConfig call with a
     * supertype or an interface finds nothing and throws.
     */
    private val byType: Map<Class<*>, Any> = configs.associateBy { it.javaClass }

    fun <T : Any> getConfig(type: Class<T>): T =
        type.cast(byType[type] ?: throw IllegalStateException("No ${type.name} config"))
}
