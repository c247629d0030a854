/*
 * Adds hasActiveRequests to CommandRunContext; RequestArbiter answers it from its count of queued,
 * running and held commands.
 */
package ru.pelraro.arbiter;

import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * The application's run context for commands, which knows whether any of them is still running.
 */
public interface ArbitrationActor extends CommandRunContext {

    boolean hasActiveRequests();
}
