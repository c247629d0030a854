/*
 * Wraps a pin check as a command: the constructor keeps the manager and passes the entered pin up
 * as the command's params, selectCodeExecutor asks the run context for its "IO" executor, and
 * onExecute hands those params to the manager and returns its status unchanged.
 */
package ru.pelraro.data.cmd.pin;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinCodeManager;
import ru.pelraro.pin.check.CheckPinStatus;

/** Checks an entered pin against the saved one; the result says whether it matches. */
public class CheckPinCodeCommand extends Command<PinCode, CheckPinStatus> {

    private final PinCodeManager manager;

    public CheckPinCodeCommand(PinCodeManager manager, PinCode pinCode) {
        super(pinCode);
        this.manager = manager;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CheckPinStatus onExecute(CommandRunContext runContext) {
        return manager.checkPin(getParams());
    }
}
