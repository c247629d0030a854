/*
 * Picks a provider by pool mode: DEFAULT and NONE get the non-prefetching provider, and every
 * other mode gets a prefetching one.
 */
@file:JvmName("ViewPoolProviderKt")

package androidx.recyclerview.widget

@Suppress("FunctionName")
fun ViewPoolProvider(config: PoolConfig): ViewPoolProvider {
    return when (config.mode) {
        is PoolMode.DEFAULT, is PoolMode.NONE -> {
            NoPrefetchingViewPoolProvider(config)
        }
        else -> {
            PrefetchingViewPoolProvider(config)
        }
    }
}
