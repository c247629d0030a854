/*
 * Holds an optional cancellable command and cancels it when the base dialog asks to cancel;
 * without one, nothing happens.
 */
package ru.pelraro.ui.dialogs;

import ru.pelraro.mailbox.cmd.CancellableCommand;

public abstract class CancelableTaskDialog extends LoadingProgressDialog {

    private CancellableCommand command;

    @Override
    protected void cancelCommand() {
        if (command != null) {
            command.cancel();
        }
    }

    public void setCommand(CancellableCommand command) {
        this.command = command;
    }
}
