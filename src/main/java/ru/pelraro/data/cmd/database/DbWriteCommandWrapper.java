/*
 * Each write command wrapped here takes the single static WRITE_LOCK while it runs, and the lock
 * is shared by all instances, so two wrapped writes on different threads wait for each other.
 */
package ru.pelraro.data.cmd.database;

import org.json.JSONException;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/** A DbCommandWrapper for commands that write: such commands run one at a time, never together. */
public class DbWriteCommandWrapper<R> extends DbCommandWrapper<R> {

    private static final Object WRITE_LOCK = new Object();

    protected DbWriteCommandWrapper(Command<?, R> wrapped) {
        super(wrapped);
    }

    public static <R> DbWriteCommandWrapper<R> wrap(Command<?, R> command) {
        return new DbWriteCommandWrapper<>(command);
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        // The lock is held for the whole of the sub-command's run, including its database work.
        synchronized (WRITE_LOCK) {
            return super.onExecuteCommand(command, runContext);
        }
    }
}
