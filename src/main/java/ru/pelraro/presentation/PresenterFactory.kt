package ru.pelraro.presentation

import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.logic.content.AccessEventListener
import ru.pelraro.ui.portal.router.PortalRouter

/**
 * Makes the presenters (and the router) of a screen, on the interactors of its [interactorFactory].
 */
class PresenterFactory(val interactorFactory: InteractorFactory) {

    /** The router of the portal screen; what it opens runs through [accessEventListener]. */
    fun createPortalRouter(accessEventListener: AccessEventListener): PortalRouter {
        return PortalRouter(accessEventListener)
    }
}
