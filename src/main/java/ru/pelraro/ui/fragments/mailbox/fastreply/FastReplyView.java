/*
 * Callbacks that the fast reply drives on its host view: lifecycle notices, a request signal, a
 * refresh, the reply text, and an enabled flag that it can both read and set.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The view of a fast reply (the reply menu that holds it): told when the fast reply is attached,
 * paused, stopped or detached, and given the reply's text.
 */
public interface FastReplyView {

    void onFastReplyAttached();

    void onFastReplyDetached();

    void onFastReplyPaused();

    void onFastReplyStopped();

    void onFastReplyRequested();

    void refreshFastReply();

    void setReplyText(String reply);

    boolean isFastReplyEnabled();

    void setEnabled(boolean isEnabled);
}
