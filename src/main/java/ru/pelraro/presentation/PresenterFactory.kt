/*
 * Builds a screen's portal router and avatar presenter. The router gets only the access listener,
 * and the avatar presenter gets the interactor factory's accessor.
 */
package ru.pelraro.presentation

import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.logic.content.AccessEventListener
import ru.pelraro.ui.fragments.settings.AvatarPresenter
import ru.pelraro.ui.fragments.settings.AvatarPresenterImpl
import ru.pelraro.ui.portal.router.PortalRouter

/**
 * Makes the presenters (and the router) of a screen, on the interactors of its [interactorFactory].
 */
class PresenterFactory(val interactorFactory: InteractorFactory) {

    /** The router of the portal screen; what it opens runs through [accessEventListener]. */
    fun createPortalRouter(accessEventListener: AccessEventListener): PortalRouter {
        // Returns a new router on every call; the factory keeps none.
        return PortalRouter(accessEventListener)
    }

    /** The presenter that uploads an account's avatar for the name and avatar screen. */
    fun createAvatarPresenter(view: AvatarPresenter.AvatarView): AvatarPresenter =
            AvatarPresenterImpl(view, interactorFactory.accessor)
}
