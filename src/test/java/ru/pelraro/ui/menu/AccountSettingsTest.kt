/*
 * Drives the account screens reached from the accounts menu against the server that MailServerRule
 * runs, and checks both what the screens show and what the server then holds. Each test signs in
 * and opens a menu row through openFromMenu, then acts on views and dialogs. After each action it
 * lets the main looper run with idle() before asserting, since the app's replies arrive as queued
 * work. The avatar test chains the gallery's result, the crop screen and the upload by hand. It
 * feeds each started activity's result back to the personal data screen in the order the app asks
 * for them.
 */
package ru.pelraro.ui.menu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.pelraro.MailServerRule
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.ui.settings.AccountPhoneSettingsActivity
import java.io.File

/** The account screens of the side menu: ending an account's other sessions; its names and avatar; its phone. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    @get:Rule
    val server = MailServerRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Signs in, opens the accounts drawer from the bottom toolbar and taps the row whose text is
     * item. The tap only records an intent, so the screen it asked for is started here and
     * returned.
     */
    private fun openFromMenu(item: String): Activity {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, item)
        return start(shadowOf(portal).nextStartedActivity)
    }

    /**
     * Taps the row to open its edit dialog, puts name into the dialog's text field and confirms.
     * The idle() call lets the request to the server and the row's update run before the caller
     * checks them.
     */
    private fun typeName(screen: Activity, row: String, name: String) {
        click(screen, row)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.text)!!.text = name
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun endingAnAccountsOtherSessionsAsksForItsCredentialsAgain() {
        val security = openFromMenu("Login and security")
        // Tapping the account's row asks for confirmation in a dialog; only its positive button
        // ends the sessions.
        click(security, "user@mail.ru")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, server.sessionsEnded("user@mail.ru"))
        // Once the sessions end, the screen starts the login screen with the account's login in
        // the add_account_login extra, so the user signs in again.
        val login = shadowOf(security).nextStartedActivity
        assertEquals("user@mail.ru", login.getStringExtra("add_account_login"))
        assertEquals("The other sessions have ended", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNamesGoToTheServerAndAPickedPictureIsCroppedUploadedAndShown() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val personal = openFromMenu("Personal data")

        // An empty first name is refused with a prompt instead of being sent.
        typeName(personal, "First name: ", "")
        assertTrue(texts(personal).contains("Enter your first name"))
        typeName(personal, "Last name: ", "Smith")
        assertEquals("Smith", server.user("user@mail.ru")!!["surname"])
        assertTrue(texts(personal).contains("Last name: Smith"))

        // The gallery gives a 40x30 picture; the crop screen keeps its middle square.
        val picture = File(app.cacheDir, "beach.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val avatar = personal.findViewById<ImageView>(R.id.account_avatar)
        assertNull(avatar.drawable)
        avatar.performClick()
        idle()
        // The avatar tap offers the picture sources as a list; its first item is the one that
        // leads to the gallery picker.
        val sources = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        sources.performItemClick(sources.getChildAt(0), 0, sources.getItemIdAtPosition(0))
        idle()
        val gallery = shadowOf(personal).nextStartedActivityForResult
        // The gallery's reply is built by hand: the chosen path goes in EXT_FILE_SET and its size
        // in EXT_FILE_SET_SIZE, keyed by the same path.
        shadowOf(personal).receiveResult(gallery.intent, Activity.RESULT_OK, Intent()
            .putExtra("EXT_FILE_SET", linkedSetOf(picture.path)).putExtra("EXT_FILE_SET_SIZE", hashMapOf(picture.path to picture.length())))
        idle()
        val cropRequest = shadowOf(personal).nextStartedActivityForResult
        val crop = start(cropRequest.intent)
        crop.findViewById<View>(R.id.crop_done).performClick()
        // The crop screen's own result code and intent are handed back to the personal data
        // screen, as the system would do when it finishes.
        shadowOf(personal).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The upload and the avatar's download run off the main thread, so the looper is run up to
        // 100 times until the drawable arrives. Once it does, the loop stops calling idle().
        repeat(100) { if (avatar.drawable == null) idle() }

        val uploaded = server.avatar("user@mail.ru")!!
        val kept = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size)
        // A 40 by 30 picture cropped to its middle square leaves 30 by 30.
        assertEquals(listOf(30, 30), listOf(kept.width, kept.height))
        // The row shows the server's avatar, fitted to its square.
        val shown = (avatar.drawable as BitmapDrawable).bitmap
        assertEquals(shown.width, shown.height)
    }

    @Test
    fun theServersCodeConfirmsThePhoneAndAWrongOneDoesNot() {
        // The device keeps the account's number, as a sign-up by phone leaves it.
        AccountPhoneSettingsActivity.setPhone(app, "user@mail.ru", "+79161234567")
        val security = openFromMenu("Login and security")
        click(security, "Phone number")
        val phone = start(shadowOf(security).nextStartedActivity)
        assertTrue(texts(phone).contains("+79161234567"))
        // A request that fails, the server being away, leaves the button to be tapped again.
        val port = server.url().substringAfterLast(':').trimEnd('/').toInt()
        server.stop()
        click(phone, "Confirm the number")
        // The confirm button stays enabled after a failed request, so the second tap below can
        // send it.
        assertTrue(phone.findViewById<View>(R.id.change_phone_button).isEnabled)
        server.start(port)
        click(phone, "Confirm the number")
        val code = server.phoneCode("user@mail.ru")!!

        val codeField = phone.findViewById<TextView>(R.id.code_text)
        // Picks a six-digit code sure to differ from the server's: ones if the server's code is
        // all zeros, zeros otherwise.
        codeField.text = if (code == "000000") "111111" else "000000"
        idle()
        // The code is sent as soon as it is typed; the server's refusal shows as this toast and
        // the phone stays unset.
        assertEquals("The server could not complete the request. Please try again.", ShadowToast.getTextOfLatestToast())
        assertNull(server.user("user@mail.ru")!!["phone"])

        codeField.text = code
        idle()
        assertEquals("+79161234567", server.user("user@mail.ru")!!["phone"])
        assertEquals("The phone number is confirmed", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(phone).containsAll(listOf("+79161234567", "Confirm the number")))
    }
}
