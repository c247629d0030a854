/*
 * Wraps each command in a CommandTask, hands a runnable to the executor and completes the task
 * from that runnable. The task is returned at once; its outcome arrives when the executor gets to
 * the command.
 */
package ru.pelraro.mailbox.cmd;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * A CodeExecutor on top of a java.util.concurrent Executor.
 */
public class ExecutorCodeExecutor implements CodeExecutor {

    private final Executor executor;

    public ExecutorCodeExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public <R> CommandCallbacks<R> execute(Command<?, R> command, CommandRunContext runContext) {
        final CommandTask<R> task = new CommandTask<>(command);
        submit(command, runContext, task);
        return task;
    }

    /**
     * Queues the command; the task completes with its outcome. Returns false (and fails the task)
     * if the executor refuses the command.
     */
    public <R> boolean submit(final Command<?, R> command, final CommandRunContext runContext, final CommandTask<R> task) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runCommand(command, runContext, task);
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            task.fail(e);
            return false;
        }
    }

    /**
     * Runs the command on the calling thread and completes the task with its outcome.
     */
    protected <R> void runCommand(Command<?, R> command, CommandRunContext runContext, CommandTask<R> task) {
        // A command cancelled while it is queued never runs; its task is cancelled instead.
        if (command.isCancelled()) {
            task.cancel();
            return;
        }
        try {
            R result = command.runOn(runContext);
            // A cancel that arrives during the run wins: the result is computed, but the task
            // reports cancellation.
            if (command.isCancelled()) {
                task.cancel();
            } else {
                task.complete(result);
            }
        } catch (Exception e) {
            // Any exception fails the task, including the IllegalStateException that a command
            // group throws for JSON errors.
            task.fail(e);
        }
    }
}
