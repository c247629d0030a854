package ru.pelraro.mailbox.cmd;

/**
 * Runs a command on its thread(s) and completes the returned callbacks with the command's result.
 */
public interface CodeExecutor {

    <R> CommandCallbacks<R> execute(Command<?, R> command, CommandRunContext runContext);
}
