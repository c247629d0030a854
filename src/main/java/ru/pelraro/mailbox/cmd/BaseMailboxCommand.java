/*
 * Keeps a queue of pending commands, takes them one at a time in onExecute() and records the one
 * running so that cancel() can reach it. Subclasses override onExecuteCommand() to run each
 * command and react to its result.
 */
package ru.pelraro.mailbox.cmd;

import org.json.JSONException;

import java.util.LinkedList;

/**
 * Runs its commands one after another on the thread of the group. onExecuteCommand() sees every
 * command's result and may add further commands; the group's own result is whatever was set with
 * setResult().
 */
public class BaseMailboxCommand<R> extends Command<Void, R> {

    /**
     * Guarded by its own monitor because commands may be added or cleared from another thread, or
     * from onExecuteCommand() while the loop runs.
     */
    private final LinkedList<Command<?, ?>> commands = new LinkedList<>();
    private volatile Command<?, ?> current;

    public BaseMailboxCommand() {
        super(null);
    }

    public void addCommand(Command<?, ?> command) {
        synchronized (commands) {
            commands.add(command);
        }
    }

    public boolean hasMoreCommands() {
        synchronized (commands) {
            return !commands.isEmpty();
        }
    }

    /**
     * Drops the commands that have not run yet.
     */
    public void removeAllCommands() {
        synchronized (commands) {
            commands.clear();
        }
    }

    private Command<?, ?> nextCommand() {
        synchronized (commands) {
            return commands.poll();
        }
    }

    @Override
    protected R onExecute(CommandRunContext runContext) {
        Command<?, ?> command;
        // Cancellation is checked before each command, so a cancelled group stops once the running
        // command returns; an empty queue also ends the loop.
        while (!isCancelled() && (command = nextCommand()) != null) {
            current = command;
            try {
                onExecuteCommand(command, runContext);
            } catch (JSONException e) {
                // A JSON error ends the whole group, and the commands still queued never run.
                throw new IllegalStateException("Command " + command + " failed", e);
            } finally {
                current = null;
            }
        }
        return getResult();
    }

    /**
     * Runs one command of the group and returns its result.
     */
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        return command.runOn(runContext);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Read once into a local because the loop may clear the field in between.
        Command<?, ?> running = current;
        if (running != null) {
            running.cancel();
        }
    }
}
