package ru.pelraro.ui.portal.router

import ru.pelraro.logic.content.AccessEventListener

/**
 * Routes the portal screen's navigation; what it opens runs as access events through the screen's
 * [accessEventListener].
 */
class PortalRouter(private val accessEventListener: AccessEventListener)
