/*
 * Maps executor names to executors; Command.selectCodeExecutor() asks it by name.
 */
package ru.pelraro.mailbox.cmd;

/**
 * Gives a command the executor it asks for by name ("DATABASE", "NETWORK", "COMPUTATION", "SYNC", ...).
 */
public interface CommandRunContext {

    CodeExecutor getExecutor(String name);
}
