/*
 * Keeps two pieces of dialog state across long click, onCredentialsAction and onSignInFinished:
 * the login of the account whose sign-in dialog is open, and whether its answer was applied.
 * Construction registers it as a profile listener, so every instance needs a matching release.
 */
package ru.pelraro.ui.portal

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.portalhost.core.accounts.AccountsHelper
import ru.pelraro.ui.ActivityCallbacks
import ru.pelraro.ui.dialogs.UpdateCredentialsDialog
import ru.pelraro.util.log.Log

/**
 * Handles the portal screen's accounts list: a click switches to the account, a long click asks
 * (through the sign-in dialog) whether to sign in to it again or log out of it, and "add" starts
 * the sign-in of a new account. The account that becomes active is told to the portal host's
 * [accountsHelper]. The account of an open dialog and whether its answer was applied survive
 * recreation ([saveState]); [release] stops listening to the data manager.
 */
class ResponseHeadersParser(
        private val activity: FragmentActivity,
        private val callbacks: ActivityCallbacks,
        private val drawerOpener: DrawerOpener,
        private val accessCallBackHolder: AccessCallBackHolder,
        private val accountsHelper: AccountsHelper,
        savedInstanceState: Bundle?
) : MailContentService.UserListener {

    private val dataManager = CommonDataManager.getInstance(activity.applicationContext)
    private var dialogLogin: String? = savedInstanceState?.getString(KEY_DIALOG_LOGIN)
    /**
     * Without saved state, or without the key, no dialog is pending, so handled starts true.
     */
    private var dialogHandled: Boolean = savedInstanceState?.getBoolean(KEY_DIALOG_HANDLED, true) ?: true

    init {
        dataManager.addProfileListener(this as MailContentService.UserListener)
    }

    override fun onProfileChanged(content: MailboxContentOps?) {
        // A change with no content, profile or login leaves the host's active account as it is.
        content?.profile?.login?.let { accountsHelper.setActiveAccount(it) }
    }

    fun onAccountClick(profile: MailboxProfile) {
        drawerOpener.dismissAccountDrawer()
        // Clicking the active account only closes the drawer; another account is set in the data
        // manager and also given to the host's accounts helper here.
        if (profile.login != dataManager.activeLogin) {
            dataManager.setAccount(profile, false)
            accountsHelper.setActiveAccount(profile.login)
        }
    }

    fun onAccountLongClick(profile: MailboxProfile) {
        drawerOpener.dismissAccountDrawer()
        // Stored before the dialog shows, so the answer still finds the account after the activity
        // is recreated.
        dialogLogin = profile.login
        dialogHandled = false
        callbacks.showSignInDialog(profile)
    }

    fun addAccount() {
        drawerOpener.dismissAccountDrawer()
        // A null profile asks the screen to sign in a new account.
        accessCallBackHolder.onAuthAccessDenied(null)
    }

    /** Whether the answer of the last sign-in dialog has been applied already. */
    fun isDialogHandled(): Boolean = dialogHandled

    fun onCredentialsAction(action: UpdateCredentialsDialog.UpdateCredentialsActions?) {
        // No stored login, or a login whose profile is no longer found, drops the answer.
        val profile = dialogLogin?.let { dataManager.getMailboxProfile(it) } ?: return
        when (action) {
            UpdateCredentialsDialog.UpdateCredentialsActions.SIGN_IN -> accessCallBackHolder.onAuthAccessDenied(profile)
            UpdateCredentialsDialog.UpdateCredentialsActions.LOGOUT ->
                dataManager.logout(profile, activity as? MailContentService.LogoutListener)
            null -> LOG.d("No action chosen")
        }
    }

    fun onSignInCancelled() {
        // Only logs: the login and the handled flag stay until onSignInFinished.
        LOG.d("Sign-in dialog cancelled for " + dialogLogin)
    }

    fun onSignInFinished() {
        dialogHandled = true
        dialogLogin = null
    }

    fun saveState(outState: Bundle) {
        // A null login is stored as null, and reads back as no pending dialog.
        outState.putString(KEY_DIALOG_LOGIN, dialogLogin)
        outState.putBoolean(KEY_DIALOG_HANDLED, dialogHandled)
    }

    fun release() {
        dataManager.removeProfileListener(this)
    }

    companion object {
        private val LOG = Log.getLog(ResponseHeadersParser::class.java)
        private const val KEY_DIALOG_LOGIN = "accounts_dialog_login"
        private const val KEY_DIALOG_HANDLED = "accounts_dialog_handled"
    }
}
