/*
 * Builds the shared part of the side menu: it adds the feedback entry and keeps a restore-by-code
 * button in the menu header in step with the current profile. bindHeader has to run before the
 * button can change, because every update reaches it through a nullable reference. Between
 * subscribe and unsubscribe the content service calls onProfileChanged, which rereads the profile
 * and checks its RESTORE_BY_CODE rule to show or hide the button and attach a click listener for
 * that profile's login.
 */
package ru.pelraro.ui.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.ConfigLocator
import ru.pelraro.logic.content.AccessRule
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.navigation.NavigationResolver
import ru.pelraro.logic.navigation.NavigationObserver
import ru.pelraro.logic.navigation.context.ActivityNavigationContext
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.promo.manager.PromoManager
import ru.pelraro.ui.fragments.adapter.FeedbackSection
import ru.pelraro.ui.fragments.adapter.OptionBuilder
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.OptionsEntry
import ru.pelraro.ui.fragments.utils.FeedbackDialog
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.Locator

open class OptionsPresenter(val context: Context, val activity: Activity, val dataManager: MailContentService) : MailContentService.UserListener {

    protected val promoManager: PromoManager = Locator.from(context).locate(PromoManager::class.java)
    /**
     * Null until bindHeader runs; the safe calls in showRestoreKey make any update before then do
     * nothing.
     */
    private var restoreKeyButton: ImageButton? = null

    fun addFeedback(optionAdapter: OptionsAdapter) {
        // The click handler sends the feedback analytics event first and then opens the dialog.
        val item: OptionsAdapter.OptionsItem = OptionBuilder.with(context).createFeedbackItem {
            MailAppDependencies.analytics(context).sendFeedbackAnalytics()
            showFeedbackDialog()
        }
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(FeedbackSection(activity, item)))
    }

    fun bindHeader(header: View) {
        restoreKeyButton = header.findViewById(R.id.restore_key)
    }

    fun refreshRestoreKey() {
        updateRestoreKey()
    }

    /**
     * Registers this presenter as the service's profile listener; pair each call with unsubscribe
     * so the callbacks stop.
     */
    fun subscribe() {
        dataManager.addProfileListener(this)
    }

    fun unsubscribe() {
        dataManager.removeProfileListener(this)
    }

    fun showFeedbackDialog() {
        // Accepting the dialog opens the compose screen for the feedback action, started from the
        // host activity.
        FeedbackDialog.create(activity).setOnAccept({
            val intent = WriteActivity.makeIntent(context, R.string.action_feedback)
                .addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(intent)
        }).show()
    }

    fun restoreByCode(login: String) {
        val url = ConfigLocator.from(context).configuration().restoreByCodeUrl

        val navigator = ActivityNavigationContext(activity)
        // The login goes into the navigator's extras before the URL is resolved, so it travels
        // with the navigation under the "account_login" key.
        navigator.extras().putString("account_login", login)

        // The resolved navigation is observed on the main thread and handed to a
        // NavigationObserver for this activity.
        Locator.from(context)
            .locate(NavigationResolver::class.java)
            .resolve(url)
            .observe(Schedulers.mainThread(), NavigationObserver(navigator))

        MailAppDependencies.analytics(context).restoreByCodeActionClick()
    }

    private fun updateRestoreKey() {
        val curProfile = dataManager.contentOps.profile
        // With no current profile the button keeps whatever visibility and listener it already
        // had.
        if (curProfile != null) {
            showRestoreKey(dataManager.contentOps, curProfile.login)
        }
    }

    /**
     * Holds the login captured when the button was last shown; each profile change installs a new
     * listener, so a click uses the account that was current at that time.
     */
    private inner class RestoreClickListener(private val login: String) : View.OnClickListener {

        override fun onClick(v: View) {
            restoreByCode(login)
        }
    }

    private fun showRestoreKey(mailboxContext: MailboxContentOps, login: String) {
        if (mailboxContext.isAllowed(AccessRule.RESTORE_BY_CODE, context)) {
            restoreKeyButton?.visibility = View.VISIBLE
            restoreKeyButton?.setOnClickListener(RestoreClickListener(login))
        } else {
            restoreKeyButton?.visibility = View.GONE
        }
    }

    /**
     * Called by the content service while subscribed; the argument is not used, and the profile is
     * reread from dataManager.
     */
    public override fun onProfileChanged(mailboxContext: MailboxContentOps?) {
        updateRestoreKey()
    }
}
