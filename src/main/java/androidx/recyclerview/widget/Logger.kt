/*
 * Defines a logging contract for exceptions and plain messages, with two private companion
 * implementations: one writing to the Android log under the ViewPoolProvider tag, and one
 * discarding everything.
 */
package androidx.recyclerview.widget

import android.util.Log

interface Logger {

    fun log(e: java.lang.Exception)
    fun log(msg: String)

    companion object {
        private val androidLogger = object : Logger {
            override fun log(e: Exception) {
                Log.e("ViewPoolProvider", e.message, e)
            }

            override fun log(msg: String) {
                Log.d("ViewPoolProvider", msg)
            }
        }

        private val noOpLogger = object : Logger {
            override fun log(e: Exception) = Unit

            override fun log(msg: String) = Unit
        }
    }
}
