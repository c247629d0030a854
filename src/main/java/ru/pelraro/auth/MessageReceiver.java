/*
 * The single entry point through which login messages reach a receiver.
 */
package ru.pelraro.auth;

/** Takes the messages that the login screens send to their host and to each other. */
public interface MessageReceiver {
    void onMessageHandle(Message message);
}
