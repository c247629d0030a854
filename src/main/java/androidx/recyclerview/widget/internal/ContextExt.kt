/*
 * Forwards either configuration changes or low-memory signals from the application to a caller's
 * lambda, with the other callback left empty. Each call registers a new listener on the
 * application context, so calling twice runs the action twice per event.
 */
package androidx.recyclerview.widget.internal

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration

/**
 * The cast requires applicationContext to be an Application, or it throws ClassCastException.
 */
internal fun Context.runOnEachConfigurationChanged(action: (newConfig: Configuration) -> Unit) {
    (applicationContext as Application).registerComponentCallbacks(
        object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                action(newConfig)
            }
            override fun onLowMemory() {
            }
        }
    )
}

internal fun Context.runOnEachLowMemory(action: () -> Unit) {
    (applicationContext as Application).registerComponentCallbacks(
        object : ComponentCallbacks {
            override fun onLowMemory() {
                action()
            }
            override fun onConfigurationChanged(newConfig: Configuration) {
            }
        }
    )
}
