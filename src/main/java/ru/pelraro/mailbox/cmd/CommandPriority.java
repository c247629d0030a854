package ru.pelraro.mailbox.cmd;

/**
 * How urgently a request is to be run.
 */
public enum CommandPriority {
    LOW,
    NORMAL,
    HIGH
}
