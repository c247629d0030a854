/*
 * Narrows the bottom reply menu so that reply-all appears only when the current mail view reports
 * several recipients.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.Activity
import ru.pelraro.ui.MailViewProvider
import ru.pelraro.utils.TypeCasts

class MailViewReplyMenuFragment : BottomLineReplyMenuFragment() {

    private var host: MailViewProvider? =
        null

    private val mailViewFragment: MailViewFragment?
        get() = host?.getMailViewFragment()

    override fun isReplyAllEnabled(): Boolean {
        // Returns false whenever no host or no mail view fragment is available.
        return mailViewFragment?.hasMultipleRecipients() ?: false
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host is held only between attach and detach.
        host = TypeCasts.cast(activity, MailViewProvider::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }
}
