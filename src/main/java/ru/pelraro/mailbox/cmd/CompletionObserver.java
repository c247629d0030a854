/*
 * Funnels all three outcomes into onComplete(), which does nothing unless overridden; the result
 * and the error are dropped.
 */
package ru.pelraro.mailbox.cmd;

/**
 * An observer that only needs to know that the command finished, however it finished: a result,
 * a cancellation and an error all lead to onComplete().
 */
public abstract class CompletionObserver<T> implements CommandCallbacks.CommandCallback<T> {

    @Override
    public void onDone(T result) {
        onComplete();
    }

    @Override
    public void onCancelled() {
        onComplete();
    }

    @Override
    public void onError(Exception e) {
        onComplete();
    }

    public void onComplete() {
    }
}
