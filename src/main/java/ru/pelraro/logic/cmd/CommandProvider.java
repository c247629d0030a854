package ru.pelraro.logic.cmd;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Makes the command of a given class for the content service, so that callers need not know how
 * it is built.
 */
public interface CommandProvider {

    <C extends Command<?, ?>> C provide(Class<C> commandClass);
}
