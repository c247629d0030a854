/*
 * Builds the logo list once, at construction, from the service chooser's services. getTheme later
 * lowercases an address's domain and looks it up in those lists.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import ru.pelraro.auth.EmailServiceResources.MailServiceResources
import ru.pelraro.design.theme.AuthTheme
import ru.pelraro.ui.auth.ServiceChooserNavigator

/**
 * The logos of the universal login: one for each mail service that the service chooser offers and
 * that has a domain of its own, with the domains that its logins end in (its default one first).
 */
class LogoDataProvider(context: Context) {

    /**
     * Services with an empty default domain are dropped, so every item's domain list starts with a
     * non-empty default, and first() in LogoAdapter always finds an element. The icon is 0 for
     * every item, so the adapter shows the text only.
     */
    val logos: List<LogoItem> = ServiceChooserNavigator.SERVICES
        .filter { it.defaultDomain.isNotEmpty() }
        .map { service ->
            LogoItem(
                service.theme,
                service.service,
                0,
                listOf(service.defaultDomain) + context.resources.getStringArray(service.additionalStableDomains),
                context.getString(service.titleId)
            )
        }

    /** The look of the service whose logins end in [domain] ("@" included); the default look for another domain. */
    fun getTheme(domain: String): AuthTheme =
        logos.firstOrNull { domain.lowercase() in it.stableDomains }?.theme ?: AuthTheme.DEFAULT
}
