/*
 * Holds one shared run context and hands it to every caller.
 */
package ru.pelraro.mailbox.cmd;

/**
 * The run context for commands started without the application's arbiter.
 */
public final class ExecutorSelectors {

    /**
     * Built once, when the class loads.
     */
    private static final CommandRunContext DEFAULT = new PoolRunContext("default");

    private ExecutorSelectors() {
    }

    public static CommandRunContext defaultSelector() {
        return DEFAULT;
    }
}
