/*
 * Answers the portal screen's mail list questions by asking the mails fragment found in the
 * activity's fragment manager, with fixed answers when it is absent, and ties showing, hiding and
 * refreshing the list to the access processor.
 */
package ru.pelraro.ui.portal

import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import ru.pelraro.ui.MailsFragmentListener
import ru.pelraro.ui.base.AccessProcessorDelegate
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.MailsFragment

/**
 * The portal screen's mail list: the state questions go to the mails fragment the host shows
 * (under the mail app's id); showing the list or asking for a refresh runs the access events that
 * wait, so the list's loads go on.
 */
class MailsFragmentListenerImpl(
        private val activity: FragmentActivity,
        private val accessProcessorDelegate: AccessProcessorDelegate
) : MailsFragmentListener {

    private fun mailsFragment(): MailsFragment? {
        // Looked up by tag on every call, so a recreated fragment is found; a missing fragment, or
        // one of another type, gives null.
        return activity.supportFragmentManager
                .findFragmentByTag(activity.getString(R.string.mail_app_adapter_id)) as? MailsFragment
    }

    /**
     * With no fragment the answers are position 0, offset 0, list empty and not in edit mode.
     */
    override fun getListPosition(): Int = mailsFragment()?.getListPosition() ?: 0

    override fun getListOffset(): Int = mailsFragment()?.getListOffset() ?: 0

    override fun isListEmpty(): Boolean = mailsFragment()?.isListEmpty() ?: true

    override fun isInEditMode(): Boolean = mailsFragment()?.isInEditMode() ?: false

    override fun onMailsListShown() {
        accessProcessorDelegate.retryAccessCheck()
    }

    override fun onMailsListHidden() {
        accessProcessorDelegate.resetAccessState()
    }

    override fun onMailsRefreshRequested() {
        accessProcessorDelegate.retryAccessCheck()
    }

    override fun onMessageLoaded(event: MailViewFragment.GetMessageEvent) {
        mailsFragment()?.onMessageLoaded(event)
    }
}
