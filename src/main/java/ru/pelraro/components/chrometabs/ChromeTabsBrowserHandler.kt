/*
 * Always sends a browsable VIEW intent, and pins it to a package only when the system resolves a
 * real default handler for http.
 */
package ru.pelraro.components.chrometabs

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import ru.pelraro.webcomponent.chrometabs.ChromeTabsManager

/**
 * Opens a link in the browser: the default one when the user has chosen one, else the system lets
 * the user pick. Throws ActivityNotFoundException when there is no browser.
 */
class ChromeTabsBrowserHandler(context: Context) : ChromeTabsManager.Handler {

    private val packageManager = context.applicationContext.packageManager

    override fun open(context: Context, uri: Uri, flags: Int): Boolean {
        // CATEGORY_BROWSABLE limits matches to activities that accept links opened from the web.
        val intent = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(flags)
        // With one default browser its package name comes back; with none, the resolver's own
        // package is returned, and a null result leaves the intent unpinned.
        val defaultBrowser = packageManager.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            PackageManager.MATCH_DEFAULT_ONLY
        )?.activityInfo?.packageName
        // With no default chosen the chooser ("android") answers: the intent then stays open.
        if (defaultBrowser != null && defaultBrowser != "android") {
            intent.setPackage(defaultBrowser)
        }
        context.startActivity(intent)
        // Always true: a failure surfaces as an exception, never as false.
        return true
    }
}
