/*
 * Runs as a Command whose params are the arbiter. onExecute calls the arbiter's stop with the
 * timeout and unit fixed at construction and returns its result. An interruption becomes false
 * only after the thread's interrupt flag is set again, so callers further up still see it.
 */
package ru.pelraro.arbiter;

import java.util.concurrent.TimeUnit;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Stops the arbiter and waits up to the timeout for its running commands. The result is true when
 * all of them ended in time, false when some thread was still busy (or the wait was interrupted).
 * Run it on another run context than the arbiter it stops.
 */
public class StopArbiterCommand extends Command<RequestArbiter, Boolean> {

    private final long timeout;
    private final TimeUnit unit;

    public StopArbiterCommand(RequestArbiter arbiter, long timeout, TimeUnit unit) {
        super(arbiter);
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    protected Boolean onExecute(CommandRunContext runContext) {
        try {
            return getParams().stop(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
