/*
 * A single setter takes the header to show; NONE clears it, and the other two tell the kind of
 * refresh failure.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Shows the header above the mail list that tells about a failed refresh.
 */
public interface MailListHeaderManager {

    enum Header {
        NONE,
        NO_CONNECTION,
        CONNECTION_ERROR
    }

    void setHeader(Header header);
}
