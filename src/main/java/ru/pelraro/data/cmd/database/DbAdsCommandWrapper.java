/*
 * Serializes the wrapped ad commands with one static lock shared by all instances. This lock is
 * separate from DbWriteCommandWrapper's, so an ads command and a write command can still run at
 * the same time.
 */
package ru.pelraro.data.cmd.database;

import org.json.JSONException;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * A DbCommandWrapper for the commands that load advertising and store it: they run one at a time,
 * so two loads never write the ads tables together.
 */
public class DbAdsCommandWrapper<R> extends DbCommandWrapper<R> {

    private static final Object ADS_LOCK = new Object();

    protected DbAdsCommandWrapper(Command<?, R> wrapped) {
        super(wrapped);
    }

    public static <R> DbAdsCommandWrapper<R> wrap(Command<?, R> command) {
        return new DbAdsCommandWrapper<>(command);
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        // The lock is held for the whole of the sub-command's run.
        synchronized (ADS_LOCK) {
            return super.onExecuteCommand(command, runContext);
        }
    }
}
