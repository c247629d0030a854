/*
 * Wraps PackageManager activity lookups so that any exception turns into an empty list or null,
 * and callers treat a failed query as no match.
 */
package ru.pelraro.webview.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo

object IntentResolver {

    @JvmStatic
    fun queryActivities(context: Context, intent: Intent, flags: Int): List<ResolveInfo> =
        try {
            context.packageManager.queryIntentActivities(intent, flags)
        } catch (exc: Exception) {
            listOf<ResolveInfo>()
        }

    @JvmStatic
    fun resolveActivity(context: Context, intent: Intent): ComponentName? =
        try {
            // Null means either that no activity handles the intent or that the lookup threw.
            intent.resolveActivity(context.packageManager)
        } catch (exc: Exception) {
            null
        }
}
