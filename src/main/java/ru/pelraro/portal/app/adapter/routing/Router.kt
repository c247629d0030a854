/*
 * Starts a view intent for any uri; PortalRouter extends this class to handle portal links.
 */
package ru.pelraro.portal.app.adapter.routing

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the portal's deeplinks (portal://App/path): the activity that handles the link's scheme
 * is started with it.
 */
open class Router(private val context: Context) {

    open fun openDeeplink(uri: Uri) {
        // NEW_TASK lets the start work when the context is not an activity. If no activity handles
        // the uri, startActivity throws ActivityNotFoundException, which is not caught here.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
