/*
 * Posts a task on the config task runner that refreshes a portal web component for each portal
 * repository account of type "com.my.mail". For each matching account, a new component is built
 * and refresh() is called on it; nothing is cached between accounts or runs.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.config.ConfigLocator
import ru.pelraro.config.ConfigTaskRunner
import ru.pelraro.portal.app.adapter.util.AppAdapterUtils
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKit
import ru.pelraro.portal.app.adapter.web.configurator.cookie.PortalWebComponent
import ru.pelraro.portal.app.adapter.web.configurator.cookie.WebPortalProvider
import ru.pelraro.portal.core.config.PortalConfigAdapter

class PortalAccountInitializer : AppInitializer {
    override fun initialize(app: MailApplication) {
        ConfigTaskRunner.from(app).post { refreshPortalAccounts(app) }
    }

    private fun refreshPortalAccounts(application: MailApplication) {
        AppAdapterUtils.portalRepository()
            .accounts()
            .filter { it.type == "com.my.mail" }
            .forEach {
                createPortalWebComponent(it.name, application).refresh()
            }
    }

    /**
     * The web portal flag is read from configuration for each account. When it is enabled, a
     * WebPortalProvider creates a component bound to the account name; otherwise a plain CookieKit
     * component is created and the account name is ignored.
     */
    private fun createPortalWebComponent(accountName: String, application: MailApplication): PortalWebComponent {
        val configRepo = ConfigLocator.from(application)
        return if (configRepo.configuration.isWebPortalEnabled) {
            WebPortalProvider(
                AppAdapterUtils.authManager(),
                AppAdapterUtils.portalRepository(),
                PortalConfigAdapter(configRepo),
                AppAdapterUtils.logger("PortalApp")
            ).createForAccount(accountName)
        } else {
            CookieKit().create()
        }
    }
}
