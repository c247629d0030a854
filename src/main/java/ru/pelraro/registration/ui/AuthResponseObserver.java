/*
 * Sends each ending of a command to a screen that may already be gone. Each callback looks the
 * host up once and drops the result when the host has been collected, so a handler always gets a
 * live host. An OK status goes to handleOkResult, and any other value, null included, goes to
 * handleErrorResponse. onError shares the cancel path, so the exception itself reaches no handler.
 */
package ru.pelraro.registration.ui;

import java.lang.ref.WeakReference;

import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Passes a sign-up command's outcome to its screen, held weakly: an OK status, any other status
 * (an error), or a cancellation; an exception counts as a cancellation. A screen that is gone
 * gets nothing.
 */
public abstract class AuthResponseObserver<H, T> implements CommandCallbacks.CommandCallback<T> {

    /**
     * Weak, so a command that is still running does not keep a closed screen in memory.
     */
    private final WeakReference<H> weakHost;

    protected AuthResponseObserver(WeakReference<H> weakHost) {
        this.weakHost = weakHost;
    }

    @Override
    public void onDone(T data) {
        H host = weakHost.get();
        if (host == null) {
            return;
        }
        if (data instanceof CommandStatus.OK) {
            handleOkResult(host, (CommandStatus.OK) data);
        } else {
            handleErrorResponse(host, data);
        }
    }

    @Override
    public void onCancelled() {
        H host = weakHost.get();
        if (host != null) {
            handleCancelled(host);
        }
    }

    @Override
    public void onError(Exception e) {
        onCancelled();
    }

    protected abstract void handleOkResult(H host, CommandStatus.OK data);

    protected abstract void handleErrorResponse(H host, T data);

    protected abstract void handleCancelled(H host);
}
