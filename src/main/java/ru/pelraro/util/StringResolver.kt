/*
 * Resolves string resources through the application context, so a holder never keeps an activity
 * alive.
 */
package ru.pelraro.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * Resolves string resources, formatted with the given arguments, for code that holds no Context.
 */
class StringResolver(context: Context) {

    private val context: Context = context.applicationContext

    /**
     * The spread operator passes the arguments on as Context.getString's format arguments.
     */
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)
}
