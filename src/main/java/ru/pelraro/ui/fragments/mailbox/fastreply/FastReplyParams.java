/*
 * Immutable holder of one message's id and its To and Cc recipient strings. They are set once in
 * the constructor and only read back through the getters.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The message that fast replies are offered for, with its recipients.
 */
public final class FastReplyParams {

    private final String messageId;
    private final String to;
    private final String cc;

    public FastReplyParams(String messageId, String to, String cc) {
        this.messageId = messageId;
        this.to = to;
        this.cc = cc;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }
}
