/*
 * Gives the web-events component that the portal's web apps use for the current account.
 */
package ru.pelraro.portal.app.adapter.auth

import ru.pelraro.portal.app.adapter.web.WebEventsComponent

/** The signed-in account's parts that the portal's apps use. */
interface AccountProvider {
    fun getWebEventsComponent(): WebEventsComponent
}
