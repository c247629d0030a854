/*
 * Screen tests call these helpers in sequence: start or launch an activity, idle to let the main
 * looper drain, walk the visible view tree to find texts, and click them. signIn chains these
 * through the login flow. post and redirect play the browser's part for pages that the tests
 * answer over HTTP and hand back to a web view.
 */
package ru.pelraro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.my.mail.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/** What the screen tests do as a user: start an activity, let the main looper run, read and click the texts shown. */
object Screens {

    fun idle() {
        // Ten rounds of idling, with 30 ms sleeps in between, give work from other threads time to
        // post to the main looper; the last idle runs whatever arrived during the final sleep.
        repeat(10) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(30)
        }
        ShadowLooper.idleMainLooper()
    }

    fun start(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        // An implicit intent is resolved to an activity first; if nothing handles it, the !! below
        // throws.
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component!!.className) as Class<Activity>
        // setup takes the activity through create, start, resume and visible, and idle lets its
        // first posted work run.
        return Robolectric.buildActivity(type, intent.setComponent(component)).setup().get().also { idle() }
    }

    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun views(view: View): Sequence<View> = when {
        // A view that is not shown hides its whole subtree; otherwise views come depth-first, each
        // parent before its children.
        !view.isShown -> emptySequence()
        view is ViewGroup -> sequenceOf(view) + (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) }
        else -> sequenceOf(view)
    }

    fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Clicks the text, or the row that holds it when the row takes the clicks. */
    fun click(activity: Activity, text: String) {
        // The text must match exactly; first throws NoSuchElementException when no shown TextView
        // has it.
        var view: View = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
        // Climbs to the nearest ancestor with a click listener; if there is none, the topmost view
        // is clicked.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    /** Signs in from the launcher with the login screen's first mail service; the mailbox that opens. */
    fun signIn(login: String = "user@mail.ru"): Activity {
        val splash = launch()
        val loginScreen = start(shadowOf(splash).nextStartedActivity)
        click(loginScreen, "Sign in")
        // The first child of the services chooser picks the first mail service.
        loginScreen.findViewById<ViewGroup>(R.id.chooser_services).getChildAt(0).performClick()
        idle()
        loginScreen.findViewById<TextView>(R.id.login).text = login
        loginScreen.findViewById<TextView>(R.id.password).text = "secret"
        click(loginScreen, "Sign in")
        click(loginScreen, "Start")
        return start(shadowOf(splash).nextStartedActivity)
    }

    /** Posts [form] to [page] as a browser would, without following a redirect. */
    fun post(page: String, form: String): HttpURLConnection = (URL(page).openConnection() as HttpURLConnection).apply {
        // With redirects off, the caller can read the status and the Location header of the
        // redirect itself.
        instanceFollowRedirects = false
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // use closes the output stream once the body is written; the caller reads the response.
        outputStream.use { it.write(form.toByteArray()) }
    }

    /** Hands the page's redirect [location] to the web view's client, as a browser would (Robolectric loads no page). */
    fun redirect(web: WebView, location: String) {
        val next = Uri.parse(location)
        // The request is marked as a main-frame GET redirect without a user gesture.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = next
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        idle()
    }
}
