/*
 * Starts from a signed-in portal and goes through the accounts pane to the mailbox settings, then
 * on to the folder list. There it creates a folder through the toolbar's add action and its name
 * dialog. It then checks three places for the new folder: the server's folder list, the folder
 * screen and the portal's folder drawer. Each new screen is taken from the started-activity queue
 * of the screen before it.
 */
package ru.pelraro.ui.folders

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.my.mail.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.Rule
import ru.pelraro.MailServerRule

/** A folder created in the mailbox settings' folder screen: the server holds it and the main screen's drawer lists it. */
@RunWith(RobolectricTestRunner::class)
class FoldersSettingsTest {

    @get:Rule
    val server = MailServerRule()

    @Test
    fun aCreatedFolderIsOnTheServerAndInTheDrawer() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, "Mailbox settings")
        val settings = start(shadowOf(portal).nextStartedActivity)
        click(settings, "Folders")
        val folders = start(shadowOf(settings).nextStartedActivity)
        // The first shown Toolbar on the folders screen carries the add-folder action, and
        // performIdentifierAction runs it as a tap on the item would.
        views(folders.window.decorView).filterIsInstance<Toolbar>().first().menu
            .performIdentifierAction(R.id.toolbar_action_add_folder, 0)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's text field takes the new name, and the positive button then creates the
        // folder.
        dialog.findViewById<TextView>(com.vk.qr.R.id.text)!!.text = "Work"
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The server keeps each account's folders as maps, so a match on the "name" entry proves
        // the create reached it.
        assertTrue(server.folders("user@mail.ru").any { it["name"] == "Work" })
        // The list of shown texts is the failure message, so a miss reports what the screen did
        // show.
        assertTrue(texts(folders).toString(), texts(folders).contains("Work"))

        // The drawer is opened again from the bottom toolbar, so it must list a folder that was
        // created on another screen.
        portal.findViewById<View>(R.id.bottom_toolbar_folders).performClick()
        idle()
        assertTrue(texts(portal).toString(), texts(portal).contains("Work"))
    }
}
