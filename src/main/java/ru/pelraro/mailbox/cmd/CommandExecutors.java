/*
 * Delegates to ExecutorSelectors, so both names return the same shared run context.
 */
package ru.pelraro.mailbox.cmd;

/**
 * The default run context under the name that the login screens use.
 */
public final class CommandExecutors {

    private CommandExecutors() {
    }

    public static CommandRunContext defaultExecutor() {
        return ExecutorSelectors.defaultSelector();
    }
}
