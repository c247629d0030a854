package androidx.recyclerview.widget

/** How a [ViewPoolProvider] keeps view holders. */
sealed class PoolMode {
    /** Keeps the views that the RecyclerView recycles, as a plain pool does. */
    object DEFAULT : PoolMode()

    /** Like [DEFAULT], but the whole pool is emptied when its RecyclerView is detached. */
    object NONE : PoolMode()

    /** Also creates view holders ahead of time, while the main thread is idle. */
    object PREFETCH : PoolMode()
}
