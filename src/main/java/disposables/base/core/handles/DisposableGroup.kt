package disposables.base.core.handles

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Holds the subscriptions of one piece of work; disposing the group stops them all. */
class DisposableGroup : DisposableHandle {

    private val disposables = CompositeDisposable()

    override val isDisposed: Boolean
        get() = disposables.isDisposed

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun dispose() {
        disposables.dispose()
    }
}
