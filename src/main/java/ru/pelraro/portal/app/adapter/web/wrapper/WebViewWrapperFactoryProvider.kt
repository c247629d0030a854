/*
 * Builds a wrapper factory from the logger and analytics that the registry holds for the given app
 * id, making a new factory on each call.
 */
package ru.pelraro.portal.app.adapter.web.wrapper

import ru.pelraro.portal.app.adapter.registry.getAppAnalytics
import ru.pelraro.portal.app.adapter.registry.getAppLogger

object WebViewWrapperFactoryProvider {

    @JvmStatic
    fun createWrapperFactory(appUniqueId : String) : WebViewWrapperFactory =
        ConfiguredWrapperFactory(appUniqueId.getAppLogger(), appUniqueId.getAppAnalytics())
}
