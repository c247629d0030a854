/*
 * Drives the QR web sign-in screen from the opened link to the server's answer. handleIntent picks
 * the first screen, and onAccountSelected sends the confirm command for the chosen account and
 * maps its outcome to a result screen. The link's token is held between these two calls and
 * dropped by onAuthCancelled. attachView sets the view and onDetach clears it; every view call is
 * skipped while it is null.
 */
package ru.pelraro.ui.auth.qr

import android.content.Context
import android.content.Intent
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.auth.Authenticator
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorSelectors
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.portal.PortalComponent
import ru.pelraro.serverapi.AuthCommandGroup
import ru.pelraro.ui.auth.qr.QrWebLoginPresenter.QrWebLoginView
import ru.pelraro.ui.auth.qr.QrWebLoginPresenter.QrWebLoginView.Destination
import ru.pelraro.utils.Locator

/**
 * Signs a web page in with an account of the device: the opened QR link carries the page's token
 * ("token"), the user chooses the account, and the server is told that this account confirms the
 * token. The link's "page" and "step" go to the account chooser.
 */
class QrWebLoginPresenterImpl(private val context: Context, view: QrWebLoginView) : QrWebLoginPresenter {

    private var view: QrWebLoginView? = view
    private var token: String? = null

    override fun handleIntent(intent: Intent?) {
        val link = intent?.data
        // Each handled intent replaces the token. No intent, no data or no "token" parameter
        // leaves it null.
        token = link?.getQueryParameter("token")
        // A missing token is checked before the accounts, so it always leads to the expired
        // screen.
        if (token.isNullOrEmpty()) {
            view?.openExpiredScreen(destination())
            return
        }
        // Only accounts of type "com.my.mail" can confirm a token.
        if (accountLogins().isEmpty()) {
            view?.openNoAccountsScreen()
            return
        }
        // A missing "page" or "step" is passed as "".
        view?.openAccountChooser(link?.getQueryParameter("page") ?: "", link?.getQueryParameter("step") ?: "")
    }

    override fun attachView(view: QrWebLoginView?) {
        this.view = view
    }

    override fun onAuthCancelled() {
        // Drops the token taken from the link.
        token = null
    }

    override fun onAccountSelected(login: String) {
        // The progress screen shows before the command is sent.
        view?.showProgress()
        val command = QrLoginConfirmCommand(context, QrLoginConfirmCommand.Params(login, token))
        // The command runs inside an auth command group for the chosen login, on the default
        // executor, and its result is delivered on the main thread.
        AuthCommandGroup.create(context, login, null, command)
                .execute(ExecutorSelectors.defaultSelector())
                .observe(Schedulers.mainThread(), object : QrLoginCallback<QrWebLoginPresenterImpl, Any?>(this, MailAppDependencies.analytics(context)) {
                    override fun onSuccess(result: CommandStatus.OK<*>) {
                        // The callbacks reach the view through the target they were given, so a
                        // detached presenter shows nothing.
                        getTarget().view?.openSuccessScreen(login)
                    }

                    override fun onRetry(target: QrWebLoginPresenterImpl) {
                        // The network error screen gets the same destination choice as the other
                        // error screens.
                        target.view?.openNetworkErrorScreen(target.destination())
                    }

                    override fun onTokenExpired() {
                        getTarget().view?.openExpiredScreen(getTarget().destination())
                    }
                })
    }

    override fun onDetach() {
        view = null
    }

    /**
     * Reads the device accounts on every call, so each check sees the current set.
     */
    private fun accountLogins(): List<String> =
            Authenticator.getAccountManager(context).getAccountsByType("com.my.mail").map { it.name }

    /** The screen that shows an error popup: the login screen without accounts, else the main screen. */
    private fun destination(): Destination = when {
        // The no-accounts check runs first, so the portal setting matters only when accounts
        // exist.
        accountLogins().isEmpty() -> Destination.LoginDestination()
        Locator.locate(context, PortalComponent::class.java).isPortalEnabled -> Destination.PortalDestination()
        else -> Destination.SlideStackDestination()
    }
}
