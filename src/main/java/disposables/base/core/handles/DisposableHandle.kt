package disposables.base.core.handles

/** A piece of running work that its owner can stop. */
interface DisposableHandle {

    val isDisposed: Boolean

    fun dispose()
}
