/*
 * Declares the one callback that receives a finished command object.
 */
package ru.pelraro.mailbox.cmd;

/**
 * Called on the main thread with the command once it has finished; its result is in getResult().
 */
public interface CommandCompleteListener {

    void onCommandCompleted(Command command);
}
