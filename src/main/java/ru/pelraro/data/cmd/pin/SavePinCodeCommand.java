/*
 * Wraps saving a pin as a command that runs on the run context's "IO" executor, with the pin given
 * to the constructor serving as the command's params. onExecute passes the pin to the manager and
 * reports OK, while getApplication only exposes the application the constructor received.
 */
package ru.pelraro.data.cmd.pin;

import ru.pelraro.MailApplication;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinCodeManager;

/** Saves a new pin for the app (replacing the old one). */
public class SavePinCodeCommand extends Command<PinCode, CommandStatus<?>> {

    private final MailApplication application;
    private final PinCodeManager manager;

    public SavePinCodeCommand(MailApplication application, PinCodeManager manager, PinCode pinCode) {
        super(pinCode);
        this.application = application;
        this.manager = manager;
    }

    public MailApplication getApplication() {
        return application;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        manager.savePin(getParams());
        // OK is returned only after savePin comes back normally, because nothing here catches an
        // exception from it.
        return new CommandStatus.OK<>();
    }
}
