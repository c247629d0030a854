/*
 * Builder is generic and declares nothing, so it serves only as a type.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Where a screen's mail list representation is loaded from. The {@link Builder} gives the
 * mailbox's own data, which the thread screen uses.
 */
public interface MailboxDataSource {

    class Builder<T> implements MailboxDataSource {
    }
}
