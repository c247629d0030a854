package ru.pelraro.mailbox.cmd;

/**
 * The completion listener that the data manager's callers pass in.
 */
public interface OnCommandCompleted extends CommandCompleteListener {
}
