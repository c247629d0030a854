/*
 * The wrapped command runs through the inherited onExecuteCommand, and the status is both set as
 * the result and returned. That way it can be read from the command and from the executor's
 * return. cancel() is forwarded so that cancelling the wrapper also stops the wrapped command.
 */
package ru.pelraro.logic.cmd;

import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Runs one command and turns any exception it throws into an ERROR status carrying the exception,
 * so a failure reaches the listener as a result instead of escaping the executor. A status result
 * of the command is passed on as it is, any other result as OK with that result as data.
 */
public class ErrorProtectedCommand extends BaseMailboxCommand<CommandStatus<?>> {

    private final Command<?, ?> command;

    public ErrorProtectedCommand(Command<?, ?> command) {
        this.command = command;
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        CommandStatus<?> status;
        try {
            Object result = onExecuteCommand(command, runContext);
            // A null result is not a CommandStatus and so becomes OK with null data.
            status = result instanceof CommandStatus ? (CommandStatus<?>) result : new CommandStatus.OK<>(result);
        } catch (Exception e) {
            status = new CommandStatus.ERROR<>(e);
        }
        setResult(status);
        return status;
    }

    @Override
    public void cancel() {
        super.cancel();
        command.cancel();
    }
}
