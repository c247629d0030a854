/*
 * Routes each command to a pool named for it while running, and to a hold list while stopped,
 * keeping one counter of queued, running and held commands. getExecutor picks the executor by the
 * stopped flag. The executor handed out while stopped checks the flag again on execute, since
 * restart may come in between. stop takes the pools under the lock but waits outside it, so
 * callers are not blocked meanwhile. restart resubmits the held commands with the same CommandTask
 * each caller already holds.
 */
package ru.pelraro.arbiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandTask;
import ru.pelraro.mailbox.cmd.ExecutorCodeExecutor;
import ru.pelraro.mailbox.cmd.PoolRunContext;

/**
 * Runs the application's commands on one thread pool per executor name ("NETWORK", "DATABASE",
 * "SYNC", ...). Each command's result, cancellation or error reaches the observers of the
 * callbacks that execute() returns. The arbiter counts the commands that are queued or running.
 * stop() shuts the pools down and waits for running commands; commands executed while stopped
 * are held and start on fresh pools at restart().
 */
public class RequestArbiter extends PoolRunContext implements ArbitrationActor {

    /**
     * Raised before a pool takes a command or when a command is held; lowered when the command
     * finishes running, is refused by the pool, or leaves the hold list.
     */
    private final AtomicInteger activeRequests = new AtomicInteger();
    /**
     * Guarded by the instance lock, like stopped.
     */
    private final List<HeldCommand<?>> heldCommands = new ArrayList<>();
    private boolean stopped;

    public RequestArbiter() {
        super("arbiter");
    }

    @Override
    public boolean hasActiveRequests() {
        return activeRequests.get() > 0;
    }

    @Override
    public synchronized CodeExecutor getExecutor(final String name) {
        if (!stopped) {
            return super.getExecutor(name);
        }
        // A new executor is made for each call while stopped. It holds the command unless restart
        // has cleared the flag by the time execute runs; in that case the command goes straight to
        // a fresh pool.
        return new CodeExecutor() {
            @Override
            public <R> CommandCallbacks<R> execute(Command<?, R> command, CommandRunContext runContext) {
                CommandTask<R> task = new CommandTask<>(command);
                if (!holdIfStopped(new HeldCommand<>(name, command, runContext, task))) {
                    submit(name, command, runContext, task);
                }
                return task;
            }
        };
    }

    /**
     * Checks the flag and adds under the same lock that restart uses, so a command is never added
     * after restart has copied the list.
     */
    private synchronized boolean holdIfStopped(HeldCommand<?> held) {
        if (stopped) {
            activeRequests.incrementAndGet();
            heldCommands.add(held);
        }
        return stopped;
    }

    private <R> void submit(String name, Command<?, R> command, CommandRunContext runContext, CommandTask<R> task) {
        ((ExecutorCodeExecutor) super.getExecutor(name)).submit(command, runContext, task);
    }

    @Override
    protected CodeExecutor createCodeExecutor(String name, ExecutorService pool) {
        return new ExecutorCodeExecutor(pool) {
            @Override
            public <R> boolean submit(Command<?, R> command, CommandRunContext runContext, CommandTask<R> task) {
                // Counting before queuing keeps the count from going below zero if the pool runs
                // and finishes the command before the increment.
                activeRequests.incrementAndGet();
                boolean queued = super.submit(command, runContext, task);
                if (!queued) {
                    activeRequests.decrementAndGet();
                }
                return queued;
            }

            @Override
            protected <R> void runCommand(Command<?, R> command, CommandRunContext runContext, CommandTask<R> task) {
                // The finally lowers the count even when the command throws.
                try {
                    super.runCommand(command, runContext, task);
                } finally {
                    activeRequests.decrementAndGet();
                }
            }
        };
    }

    /**
     * Stops the pools and waits up to the timeout for the running commands to end. Returns false
     * if some thread was still busy when the time ran out.
     */
    public boolean stop(long timeout, TimeUnit unit) throws InterruptedException {
        Map<String, ExecutorService> pools;
        synchronized (this) {
            stopped = true;
            pools = detachPools();
        }
        for (ExecutorService pool : pools.values()) {
            pool.shutdown();
        }
        // All pools share one deadline. With a 5-second timeout and a first pool that takes 3
        // seconds, the second waits at most about 2. A pool reached after the deadline gets a zero
        // wait, which only checks whether it has ended.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        boolean terminated = true;
        for (ExecutorService pool : pools.values()) {
            long left = deadline - System.nanoTime();
            // &= keeps the result true only if every pool ended in time.
            terminated &= pool.awaitTermination(Math.max(0L, left), TimeUnit.NANOSECONDS);
        }
        return terminated;
    }

    /**
     * Takes commands again after stop(): the commands held meanwhile start on fresh pools.
     */
    public void restart() {
        List<HeldCommand<?>> held;
        synchronized (this) {
            stopped = false;
            held = new ArrayList<>(heldCommands);
            heldCommands.clear();
        }
        for (HeldCommand<?> command : held) {
            // Undoes the increment made when the command was held, since submit counts it again.
            activeRequests.decrementAndGet();
            command.start();
        }
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    /**
     * Keeps the caller's CommandTask, so observers added to it before restart still receive the
     * outcome.
     */
    private class HeldCommand<R> {
        final String name;
        final Command<?, R> command;
        final CommandRunContext runContext;
        final CommandTask<R> task;

        HeldCommand(String name, Command<?, R> command, CommandRunContext runContext, CommandTask<R> task) {
            this.name = name;
            this.command = command;
            this.runContext = runContext;
            this.task = task;
        }

        void start() {
            submit(name, command, runContext, task);
        }
    }
}
