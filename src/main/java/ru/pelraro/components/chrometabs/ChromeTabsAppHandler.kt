/*
 * Returns false and starts nothing when no suitable app is installed, and true after it has
 * started one; it can throw if the chosen activity cannot be launched.
 */
package ru.pelraro.components.chrometabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.pelraro.webcomponent.chrometabs.ChromeTabsManager

/**
 * Opens a link in another installed app that handles it, other than a browser (a browser is any
 * app that opens a bare web address).
 */
class ChromeTabsAppHandler(context: Context) : ChromeTabsManager.Handler {

    private val packageManager = context.applicationContext.packageManager

    override fun open(context: Context, uri: Uri, flags: Int): Boolean {
        val browsers = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
            .map { it.activityInfo.packageName }
            .toSet()
        // Takes the first match left in the package manager's order, skipping this app's own
        // package.
        val app = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, uri), 0)
            .firstOrNull { it.activityInfo.packageName !in browsers && it.activityInfo.packageName != context.packageName }
            ?: return false
        // setPackage pins the app that was found, so no chooser appears; the caller's flags are
        // added unchanged.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(app.activityInfo.packageName).addFlags(flags))
        return true
    }
}
