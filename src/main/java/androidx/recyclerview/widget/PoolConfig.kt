/*
 * Bundles the settings a view pool provider is built from, such as context, logger and mode.
 */
package androidx.recyclerview.widget

import android.content.Context

data class PoolConfig(
    val adapterName: String,
    val adapterFactory: (Context) -> RecyclerView.Adapter<*>,
    val context: Context,
    val logger: Logger,
    val viewTypes: Map<Int, Int>,
    val priority: Int,
    val mode: PoolMode
)
