/*
 * Follows a sender's contact card from an open mail against the rule's server, using three mails
 * of which two share one sender. Each action's next screen is taken from the intents the card
 * records and is started by hand. The search's read screen is finished before the card's menu is
 * used, and the menu's choice is made by its position in the list.
 */
package ru.pelraro.ui.addressbook

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.MailServerRule
import ru.pelraro.Screens.click
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.ui.SearchActivity
import ru.pelraro.ui.addressbook.card.ContactActivity
import ru.pelraro.ui.fragments.settings.FilterActivity
import ru.pelraro.ui.readmail.ReadSearchActivity

/** Signed in as in ReadMailTest, a tap on an open mail's sender shows the sender's card: writing opens a mail to it, its mails list the sender's alone (a tapped one opens, read on the server), a filter starts with it. */
@RunWith(RobolectricTestRunner::class)
class ContactCardTest {

    @get:Rule
    val server = MailServerRule()

    @Test
    fun theSendersCardWritesToItAndListsItsMails() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Second note", "Bring the slides.")
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Hello there", "Lunch at noon?")
        // The third mail, from another sender, is the one the card's mail search must leave out.
        server.addMail("user@mail.ru", "Bob <bob@example.com>", "Other news", "Not from Alice.")

        val portal = signIn()
        click(portal, "Hello there")
        click(portal, "Alice")
        val card = start(shadowOf(portal).nextStartedActivity)
        assertTrue(card is ContactActivity)
        assertTrue(texts(card).containsAll(listOf("alice@example.com", "E-mail", "Write", "Call", "Mails", "More")))

        click(card, "Write")
        val write = start(shadowOf(card).nextStartedActivity)
        // The write screen's recipient field holds only the sender's address, without the display
        // name.
        assertEquals("alice@example.com", write.findViewById<TextView>(R.id.to_field).text.toString())

        click(card, "Mails")
        val search = start(shadowOf(card).nextStartedActivity)
        assertTrue(search is SearchActivity)
        assertTrue(texts(search).containsAll(listOf("Hello there", "Second note")))
        assertFalse(texts(search).contains("Other news"))
        // A tapped row opens that mail on the search's read screen, and the server has it read.
        click(search, "Second note")
        val read = start(shadowOf(search).nextStartedActivity) as ReadSearchActivity
        // The read screen's content is its mail view fragment's view, so texts are read from that
        // view and not from the whole window.
        val page = read.mailViewFragment!!.requireView()
        assertTrue(texts(page).containsAll(listOf("Second note", "Alice")))
        assertEquals(false, server.mails("user@mail.ru", 0).first { it["subject"] == "Second note" }["unread"])
        read.finish()

        // A filter is added from the card's other actions: the filter screen opens with the sender.
        click(card, "More")
        val more = ShadowDialog.getLatestDialog() as AlertDialog
        val actions = texts(more.window!!.decorView)
        // The item position is the label's index among the dialog's shown texts, which matches the
        // list position only while no other text comes before the items.
        more.listView.performItemClick(null, actions.indexOf("Add a filter"), 0)
        val filter = start(shadowOf(card).nextStartedActivity)
        assertTrue(filter is FilterActivity)
        assertTrue(texts(filter).contains("alice@example.com"))
    }
}
