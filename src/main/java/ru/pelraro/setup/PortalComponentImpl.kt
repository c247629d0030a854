/*
 * Implements ConfigurationSource by splitting the app Configuration and search settings into
 * holder objects, each built once in the constructor. Only PortalConfigHolder is exposed, through
 * getPortalConfig, which returns the same instance on every call. The other holders are kept
 * privately and declare no members here. WebViewLinkConfig also takes the WebViewLinkProvider, and
 * SearchConfig wraps SearchSettings instead of Configuration.
 */
package ru.pelraro.setup

import ru.pelraro.config.Configuration
import ru.pelraro.logic.search.SearchSettings
import ru.pelraro.portal.core.config.ConfigurationSource
import ru.pelraro.webview.utils.WebViewLinkProvider

class PortalComponentImpl(
    config: Configuration,
    searchConfiguration: SearchSettings,
    webViewLinkProvider: WebViewLinkProvider
) : ConfigurationSource {
    private val sharedConfig = SharedConfigHolder(config)
    private val webViewLinks = WebViewLinkConfig(config, webViewLinkProvider)
    private val portalConfig = PortalConfigHolder(config)
    private val featureConfig = FeatureConfig(config)
    private val accountConfig = AccountConfig(config)
    private val mailConfig = MailConfig(config)
    private val backupConfig = BackupConfig(config)
    private val searchConfig = SearchConfig(searchConfiguration)

    override fun getPortalConfig(): ConfigurationSource.PortalComponentListener {
        return portalConfig
    }

    class SharedConfigHolder(private val config: Configuration)
    class WebViewLinkConfig(private val config: Configuration, private val webViewLinkProvider: WebViewLinkProvider)
    /**
     * This is the only holder that implements PortalComponentListener, which is what lets
     * getPortalConfig return it.
     */
    class PortalConfigHolder(private val config: Configuration): ConfigurationSource.PortalComponentListener
    class FeatureConfig(private val config: Configuration)
    class AccountConfig(private val config: Configuration)
    class MailConfig(private val config: Configuration)
    class BackupConfig(private val config: Configuration)
    class SearchConfig(private val config: SearchSettings)
}
