package androidx.recyclerview.widget.internal

import android.content.Context
import android.content.res.Configuration

/** [Context.runOnEachConfigurationChanged] for [context]. */
internal fun runOnEachConfigurationChanged(context: Context, action: (newConfig: Configuration) -> Unit) =
    context.runOnEachConfigurationChanged(action)

/** [Context.runOnEachLowMemory] for [context]. */
internal fun runOnEachLowMemory(context: Context, action: () -> Unit) = context.runOnEachLowMemory(action)
