/*
 * All three methods lock on the instance, so add, remove and cancelAll called from different
 * threads never interleave. Because cancelAll calls cancel() while holding that lock, a command
 * that removes itself from another thread waits until every command has been cancelled.
 */
package ru.pelraro.logic.cmd;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Keeps the commands the data manager started and that may still be running, so that they can be
 * cancelled together (e.g. when the account changes).
 */
public class CommandsHelper {

    private final List<Command<?, ?>> commands = new ArrayList<>();

    public synchronized void add(Command<?, ?> command) {
        commands.add(command);
    }

    public synchronized void remove(Command<?, ?> command) {
        // Removes the first equal entry only; a command added twice stays once.
        commands.remove(command);
    }

    /**
     * Cancels every kept command and forgets them.
     */
    public synchronized void cancelAll() {
        for (Command<?, ?> command : commands) {
            command.cancel();
        }
        commands.clear();
    }
}
