/*
 * Defines the contract between the QR web login presenter and its view. The presenter receives the
 * launch intent, attach and detach calls, and either the chosen account or a cancellation. In
 * return it drives the view's progress, dismissal and navigation methods.
 */
package ru.pelraro.ui.auth.qr

import android.content.Intent
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.MailRuLoginActivity
import ru.pelraro.ui.portal.MailPortalActivity

interface QrWebLoginPresenter {

    fun handleIntent(intent: Intent?)

    fun attachView(view: QrWebLoginView?)

    fun onAuthCancelled()

    fun onAccountSelected(login: String)

    fun onDetach()

    interface QrWebLoginView {

        // Wraps the activity class that the expired and network-error screens start. The three
        // subclasses carry no other data, so the choice of subclass alone picks the target.
        sealed class Destination(val activityClass: Class<*>) {
            class LoginDestination : Destination(MailRuLoginActivity::class.java)
            class SlideStackDestination : Destination(SlideStackActivity::class.java)
            class PortalDestination : Destination(MailPortalActivity::class.java)
        }

        fun dismiss()

        fun showProgress()

        fun hideProgress()

        fun openAccountChooser(page: String, step: String)

        fun openNoAccountsScreen()

        fun openExpiredScreen(where: Destination)

        fun openNetworkErrorScreen(where: Destination)

        fun openUrlInChromeTab(url: String)

        fun openSuccessScreen(login: String)
    }
}
