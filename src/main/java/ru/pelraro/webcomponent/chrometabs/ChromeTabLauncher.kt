/*
 * A builder: withFlags replaces the intent flags, addFlags ORs more in, setOpenMode picks the
 * mode, and each returns the same launcher, while launch and open do the same thing. open builds
 * its own ACTION_VIEW intent only when ChromeTabsManager returns false; in CUSTOM_TAB mode it adds
 * the session extra, and in BROWSER mode the intent stays plain.
 */
package ru.pelraro.webcomponent.chrometabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Opens a url in a custom tab (the default) or in the browser, with the given intent flags.
 */
class ChromeTabLauncher(private val url: String) {

    private var flags = 0
    private var openMode = OpenMode.CUSTOM_TAB

    fun withFlags(flags: Int): ChromeTabLauncher {
        this.flags = flags
        return this
    }

    fun addFlags(flags: Int): ChromeTabLauncher {
        // Example: withFlags(0x1) then addFlags(0x2) leaves 0x3; a later withFlags would replace
        // both.
        this.flags = this.flags or flags
        return this
    }

    fun setOpenMode(openMode: OpenMode): ChromeTabLauncher {
        this.openMode = openMode
        return this
    }

    fun launch(context: Context) {
        open(context)
    }

    /**
     * Throws ActivityNotFoundException when nothing can show the url.
     */
    fun open(context: Context) {
        // The handlers that the app sets at start decide first; without them the url opens here.
        if (ChromeTabsManager.open(context, Uri.parse(url), openMode, flags)) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags)
        if (openMode == OpenMode.CUSTOM_TAB) {
            // What androidx.browser's CustomTabsIntent puts in: a session extra (none here) marks
            // the intent as a custom tab request.
            intent.putExtras(Bundle().apply { putBinder(EXTRA_SESSION, null) })
        }
        // No package is set, so the system chooses which activity shows the url.
        context.startActivity(intent)
    }

    private companion object {
        const val EXTRA_SESSION = "android.support.customtabs.extra.SESSION"
    }
}
