package ru.pelraro.mailbox.cmd;

/**
 * A group of commands run in order, with any result.
 */
public class CommandGroup extends BaseMailboxCommand<Object> {
}
