/*
 * Every command passed to wrap goes through DbWriteCommandWrapper, so it runs on the database
 * executor while holding the write lock.
 */
package ru.pelraro.data.cmd.database;

import ru.pelraro.mailbox.cmd.Command;

/** Prepares database commands to be run by an executor that is not the database one. */
public final class DatabaseCommands {

    private DatabaseCommands() {
    }

    /** The command wrapped so that it runs as a database write (see DbWriteCommandWrapper). */
    public static <R> DbCommandWrapper<R> wrap(Command<?, R> command) {
        return DbWriteCommandWrapper.wrap(command);
    }
}
