package ru.pelraro.calls.entry

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * The entry points of the calls feature.
 */
object CallsModule {

    /** Opens the dialer to start a call. */
    @JvmStatic
    fun openDialerActivity(context: Context) {
        val intent = Intent(Intent.ACTION_DIAL)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
