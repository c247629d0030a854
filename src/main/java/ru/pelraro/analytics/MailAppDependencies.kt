/*
 * Throws IllegalArgumentException on a null context; otherwise looks up MailAppAnalytics in the
 * Locator that Locator.from returns for that context.
 */
package ru.pelraro.analytics

import android.content.Context
import ru.pelraro.utils.Locator

/**
 * Reaches the app-wide analytics sender that the application registered in its [Locator].
 */
object MailAppDependencies {

    @JvmStatic
    fun analytics(context: Context?): MailAppAnalytics {
        val appContext = requireNotNull(context) { "No context to reach the analytics from" }
        return Locator.from(appContext).locate(MailAppAnalytics::class.java)
    }
}
