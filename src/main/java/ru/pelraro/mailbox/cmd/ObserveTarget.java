/*
 * A single method takes a runnable and decides on which thread it runs.
 */
package ru.pelraro.mailbox.cmd;

/**
 * Where the observers of a command are called: the main thread, or the thread that completes it.
 */
public interface ObserveTarget {

    void dispatch(Runnable runnable);
}
