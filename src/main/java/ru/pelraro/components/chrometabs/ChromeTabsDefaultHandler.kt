/*
 * Unlike the other handlers it never queries the package manager; it always fires the intent and
 * leaves the choice of app to the system.
 */
package ru.pelraro.components.chrometabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import ru.pelraro.webcomponent.chrometabs.ChromeTabsManager

/**
 * Opens a link in a custom tab over the app. Throws ActivityNotFoundException when nothing can
 * show it.
 */
class ChromeTabsDefaultHandler : ChromeTabsManager.Handler {

    override fun open(context: Context, uri: Uri, flags: Int): Boolean {
        // What androidx.browser's CustomTabsIntent puts in: a session extra (none here) marks the
        // intent as a custom tab request.
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(flags)
            .putExtras(Bundle().apply { putBinder(EXTRA_SESSION, null) })
        context.startActivity(intent)
        // Always true; a missing handler surfaces as the exception instead.
        return true
    }

    private companion object {
        /**
         * Must match the key that custom-tab browsers look for; with any other name the request is
         * a plain VIEW.
         */
        const val EXTRA_SESSION = "android.support.customtabs.extra.SESSION"
    }
}
