/*
 * Takes the text from a command's result in two steps. The result must be a CommandStatus, and its
 * data must be either ServerError.Data, whose message field is returned, or a String, returned as
 * it is.
 */
package ru.pelraro.util;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.serverapi.ServerError;

/**
 * Finds the message to show for a failed command: the server's explanation or the text that the
 * error status carries; null when the command's result has neither.
 */
public class ErrorMessageEvaluator {

    public String evaluate(Command<?, ?> command) {
        Object result = command.getResult();
        // This also covers a null result, since instanceof is false for null.
        if (!(result instanceof CommandStatus)) {
            return null;
        }
        Object data = ((CommandStatus<?>) result).getData();
        if (data instanceof ServerError.Data) {
            return ((ServerError.Data) data).message;
        }
        if (data instanceof String) {
            return (String) data;
        }
        return null;
    }
}
