package ru.pelraro.data.transport;

/**
 * The way one account's content reaches its server (see MailboxProfile.TransportType). The mailbox
 * context hands it out; it carries no operations of its own yet.
 */
public interface Transport {
}
