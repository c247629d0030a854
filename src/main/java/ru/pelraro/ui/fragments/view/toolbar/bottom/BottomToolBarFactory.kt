package ru.pelraro.ui.fragments.view.toolbar.bottom

import android.app.Activity
import ru.pelraro.presentation.PresenterFactory
import ru.pelraro.ui.ReplyCallbacks
import ru.pelraro.ui.navdrawer.DrawerInteractor
import ru.pelraro.ui.portal.DrawerOpener
import ru.pelraro.ui.portal.ResponseHeadersParser

/** Makes the bottom bar of the portal mail screen. */
class BottomToolBarFactory(private val activity: Activity) {

    fun create(accountsSelectionListener: ResponseHeadersParser, replyCallbacks: ReplyCallbacks,
               presenterFactory: PresenterFactory, drawerInteractor: DrawerInteractor,
               drawerOpener: DrawerOpener): BottomToolbar {
        return BottomToolbar(drawerInteractor, drawerOpener)
    }
}
