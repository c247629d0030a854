/*
 * Only onDone is abstract. The empty onCancelled and onError drop cancellation and failure unless
 * a subclass overrides them.
 */
package ru.pelraro.arbiter;

import ru.pelraro.mailbox.cmd.CommandCallbacks;

/**
 * An observer of a command run by the arbiter that acts only on its result; a cancelled or
 * failed command does not call it.
 */
public abstract class DoneObserver<T> implements CommandCallbacks.CommandCallback<T> {

    @Override
    public abstract void onDone(T result);

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Exception e) {
    }
}
