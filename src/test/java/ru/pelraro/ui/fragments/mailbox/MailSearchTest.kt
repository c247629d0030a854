/*
 * Signs in with two mails, expands the toolbar's search and submits queries through its
 * SearchView. A word from one subject must narrow the list to that mail. Tapping the hit must open
 * ReadSearchActivity with the subject, sender name and body, and mark the mail read on the server.
 * A word found in no mail must show the empty state, and collapsing the search must bring back the
 * full list. The search stays expanded while the read screen is open, so the second query reuses
 * the same action view.
 */
package ru.pelraro.ui.fragments.mailbox

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.start
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.Rule
import ru.pelraro.MailServerRule

/**
 * The mailbox's search: a word of one mail's subject lists that mail alone, and the hit tapped opens on the
 * search's read screen (read on the server); a word in none, the empty state.
 */
@RunWith(RobolectricTestRunner::class)
class MailSearchTest {

    @get:Rule
    val server = MailServerRule()

    @Test
    fun searchListsTheMatchingMails() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Alpha report", "About alpha")
        server.addMail("user@mail.ru", "Bob <bob@example.com>", "Beta plans", "About beta")
        val portal = signIn()
        assertTrue(texts(portal).containsAll(listOf("Alpha report", "Beta plans")))

        // The search item may sit on any shown toolbar, so the first toolbar whose menu has it is
        // used.
        val search = views(portal.window.decorView).filterIsInstance<Toolbar>()
            .mapNotNull { it.menu.findItem(R.id.action_search) }.first()
        search.expandActionView()
        idle()
        (search.actionView as SearchView).setQuery("Beta", true)
        idle()
        assertTrue(texts(portal).contains("Beta plans"))
        assertFalse(texts(portal).contains("Alpha report"))

        click(portal, "Beta plans")
        val read = start(shadowOf(portal).nextStartedActivity) as ru.pelraro.ui.readmail.ReadSearchActivity
        val page = read.mailViewFragment!!.requireView()
        assertTrue(texts(page).containsAll(listOf("Beta plans", "Bob")))
        // The body is checked in the data last passed to the read screen's WebView through
        // loadDataWithBaseURL.
        assertTrue(shadowOf(views(page).filterIsInstance<WebView>().first()).lastLoadDataWithBaseURL.data.contains("About beta"))
        assertEquals(false, server.mails("user@mail.ru", 0).first { it["subject"] == "Beta plans" }["unread"])
        read.finish()

        (search.actionView as SearchView).setQuery("Zeta", true)
        idle()
        assertFalse(texts(portal).contains("Beta plans"))
        assertTrue(texts(portal).contains("Nothing found"))

        // Collapsing the search must show both mails again.
        search.collapseActionView()
        idle()
        assertTrue(texts(portal).containsAll(listOf("Alpha report", "Beta plans")))
    }
}
