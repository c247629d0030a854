package ru.pelraro.logic.content;

/**
 * Refreshes one folder of an account's content from its server (MailboxContentOps.refreshFor).
 * Nothing asks it for more than its identity yet.
 */
public interface ContentRefresher {
}
