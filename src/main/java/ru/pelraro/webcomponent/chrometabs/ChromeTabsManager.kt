/*
 * A process-wide object with three handler slots, each volatile so that a handler set on one
 * thread is seen by open on another. open asks the app handler first even in BROWSER mode, then
 * exactly one of the browser or default handlers by mode; an unset slot counts as declining.
 */
package ru.pelraro.webcomponent.chrometabs

import android.content.Context
import android.net.Uri

/**
 * Decides where a link is opened. The app sets its handlers at start: the app handler gets every
 * link first (an installed app that handles it opens it); what it leaves goes to the browser
 * handler in [OpenMode.BROWSER] and to the default handler (a custom tab) otherwise.
 */
object ChromeTabsManager {

    /** Opens [uri] with the intent [flags]; false when this handler leaves it to the next one. */
    interface Handler {
        fun open(context: Context, uri: Uri, flags: Int): Boolean
    }

    @Volatile
    private var appHandler: Handler? = null
    @Volatile
    private var defaultHandler: Handler? = null
    @Volatile
    private var browserHandler: Handler? = null

    @JvmStatic
    fun setAppHandler(handler: Handler) {
        appHandler = handler
    }

    @JvmStatic
    fun setDefaultHandler(handler: Handler) {
        defaultHandler = handler
    }

    @JvmStatic
    fun setBrowserHandler(handler: Handler) {
        browserHandler = handler
    }

    /**
     * False when no handler set here opened the link.
     */
    @JvmStatic
    fun open(context: Context, uri: Uri, openMode: OpenMode, flags: Int): Boolean {
        if (appHandler?.open(context, uri, flags) == true) {
            return true
        }
        val handler = if (openMode == OpenMode.BROWSER) browserHandler else defaultHandler
        // Example: BROWSER mode with no browser handler set returns false even when a default
        // handler exists.
        return handler?.open(context, uri, flags) == true
    }
}
