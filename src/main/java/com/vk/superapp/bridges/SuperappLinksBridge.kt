/*
 * Routes link opening through a replaceable bridge whose default starts a view intent;
 * getSuperappLinksBridge returns whichever bridge is set now.
 */
package com.vk.superapp.bridges

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.reactivex.rxjava3.core.Single

/** Opens the platform's links (a VK app's address); set when the platform is set up. */
var superappLinks: SuperappLinksBridge = SuperappLinksBridge.Default

fun getSuperappLinksBridge(): SuperappLinksBridge = superappLinks

interface SuperappLinksBridge {

    /** Opens [uri]; [source] names where it was opened from. True once it was handed on. */
    fun resolveUri(context: Context, uri: String, source: String): Single<Boolean>

    /** Hands the link to whichever app views it. */
    object Default : SuperappLinksBridge {
        override fun resolveUri(context: Context, uri: String, source: String): Single<Boolean> =
            Single.fromCallable {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, or
                // Android throws.
                if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no app can view the link, the thrown exception reaches subscribers as the
                // Single's error, not as false.
                context.startActivity(intent)
                true
            }
    }
}
