/*
 * Every instance starts its own single-thread executor, so its commands run in submission order
 * and never in parallel. The name passed to getExecutor is ignored.
 */
package ru.pelraro.arbiter;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.ExecutorCodeExecutor;

/**
 * Runs every command, one at a time, on a single database thread of its own, whatever executor
 * it asks for.
 */
public class DbRunContext implements CommandRunContext {

    private final CodeExecutor executor = new ExecutorCodeExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // A daemon thread does not keep the JVM from exiting while it waits for work.
            Thread thread = new Thread(runnable, "db-run-context");
            thread.setDaemon(true);
            return thread;
        }
    }));

    @Override
    public CodeExecutor getExecutor(String name) {
        return executor;
    }
}
