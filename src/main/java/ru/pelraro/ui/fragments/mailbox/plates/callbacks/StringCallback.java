/*
 * Callback with two string events: a selected e-mail and a message.
 */
package ru.pelraro.ui.fragments.mailbox.plates.callbacks;

public interface StringCallback {
    void onSelected(String eMail);
    void onMessage(String msg);
}
