/*
 * Registers the wrapped command as a sub-command of BaseMailboxCommand and runs on the "DATABASE"
 * executor. Each time a sub-command runs, onExecuteCommand checks whether it is the wrapped one
 * and, if so, stores its result as the wrapper's result.
 */
package ru.pelraro.data.cmd.database;

import org.json.JSONException;

import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Runs a database command on the "DATABASE" executor; its result is the wrapped command's result,
 * and getWrappedClass() tells which command it was.
 */
public class DbCommandWrapper<R> extends BaseMailboxCommand<R> {

    private final Command<?, R> wrapped;

    protected DbCommandWrapper(Command<?, R> wrapped) {
        this.wrapped = wrapped;
        // The wrapped command is registered as a sub-command once, here in the constructor.
        addCommand(wrapped);
    }

    public static <R> DbCommandWrapper<R> wrap(Command<?, R> command) {
        return new DbCommandWrapper<>(command);
    }

    public Command<?, R> getWrapped() {
        return wrapped;
    }

    public Class<?> getWrappedClass() {
        return wrapped.getClass();
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // This is an identity comparison, so only the wrapped instance sets the result. The
        // unchecked cast to R holds because that instance is the Command<?, R> given to the
        // constructor.
        if (command == wrapped) {
            setResult((R) result);
        }
        return result;
    }
}
