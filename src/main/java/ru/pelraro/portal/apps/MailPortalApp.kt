/*
 * Portal app for the mailbox: its url comes from a string resource and its screen is a new mail
 * list fragment.
 */
package ru.pelraro.portal.apps

import android.content.Context
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.portal.app.adapter.PortalApp
import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import ru.pelraro.ui.fragments.mailbox.MailsFragment

/** The mail app of the portal (its id: mail_app_adapter_id): its screen is the mailbox's list. */
class MailPortalApp(context: Context) : PortalApp {

    override val url: String = context.getString(R.string.mail_app_adapter_id)

    /**
     * Defined as a getter, so each read builds a new fragment.
     */
    override val fragment: Fragment
        get() = MailsFragment()

    /**
     * Does nothing; this app registers no features here.
     */
    override fun openInContext(context: Context, featureRegistrar: FeatureRegistrar) {
    }
}
