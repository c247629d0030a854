/*
 * Wraps a command's outcome as a single-shot Observable. Each subscription makes its own disposed
 * flag and hands the observer a Disposable built on it before registering the callback. A dispose
 * that arrives before any callback therefore cancels the command and silences whatever the
 * callbacks report later. The callback turns the result into at most one item followed by
 * completion, turns cancellation into plain completion, and turns failure into onError.
 */
package ru.pelraro.reactive.observable;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.ObserveTargets;

/**
 * An already executed command seen as an Observable: it emits the command's result and
 * completes, or fails with the command's error; a cancelled command just completes. Disposing
 * cancels the command.
 */
public class CommandObservable<T> extends Observable<T> {

    private final CommandCallbacks<?> callbacks;
    private final Command<?, ?> command;

    public CommandObservable(CommandCallbacks<?> callbacks, Command<?, ?> command) {
        this.callbacks = callbacks;
        this.command = command;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void subscribeActual(final Observer<? super T> observer) {
        // Each subscription has its own flag, shared by its Disposable and its callback. Two
        // subscribers therefore don't silence each other, but either one's dispose cancels the
        // shared command.
        final AtomicBoolean disposed = new AtomicBoolean();
        observer.onSubscribe(new Disposable() {
            @Override
            public void dispose() {
                // compareAndSet lets only the first dispose call reach cancel, even when dispose
                // is called repeatedly or from two threads.
                if (disposed.compareAndSet(false, true)) {
                    command.cancel();
                }
            }

            @Override
            public boolean isDisposed() {
                return disposed.get();
            }
        });
        ((CommandCallbacks) callbacks).observe(ObserveTargets.immediate(), new CommandCallbacks.CommandCallback<Object>() {
            @Override
            public void onDone(Object result) {
                // After disposal the observer gets nothing more, not even completion.
                if (disposed.get()) {
                    return;
                }
                // A null result emits no item, so the stream just completes: a command that
                // finishes with null gives onComplete alone.
                if (result != null) {
                    observer.onNext((T) result);
                }
                observer.onComplete();
            }

            @Override
            public void onCancelled() {
                if (!disposed.get()) {
                    observer.onComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                if (!disposed.get()) {
                    // A null exception is replaced by one naming the command, so the observer
                    // never gets a null error.
                    observer.onError(e != null ? e : new IllegalStateException("Command " + command + " failed"));
                }
            }
        });
    }
}
