/*
 * Picks the screen by comparing the app id with the main app id resource, then starts that screen.
 */
package ru.pelraro.portal.apps

import android.content.Context
import android.content.Intent
import com.my.mail.R
import ru.pelraro.portal.core.navigation.Navigator
import ru.pelraro.portal.kit.single.SingleMailAppActivity
import ru.pelraro.ui.portal.MailPortalActivity

/**
 * Shows a portal app: the portal's main app (portal_kit_main_app_id, the mailbox) on the portal's
 * main screen, any other app on a screen of its own.
 */
class PortalAppNavigator(private val context: Context) : Navigator {

    override fun openApp(appId: String) {
        val intent = if (appId == context.getString(R.string.portal_kit_main_app_id)) {
            // CLEAR_TOP brings back an existing main screen and closes the screens above it,
            // instead of stacking another copy.
            Intent(context, MailPortalActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        } else {
            SingleMailAppActivity.newIntent(context, appId)
        }
        // NEW_TASK lets the start work from a context that is not an activity, such as the
        // application.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
