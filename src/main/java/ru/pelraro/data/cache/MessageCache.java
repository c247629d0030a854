/*
 * Keys messages by message id alone. Ids repeat across accounts, so find() checks the account and
 * falls back to a scan of all messages.
 */
package ru.pelraro.data.cache;

import ru.pelraro.data.entities.MailMessage;

/**
 * The messages of all accounts, by message id. Ids are only unique within an account, so find()
 * takes the account too.
 */
public class MessageCache extends EntityCache<String, MailMessage> {

    public static final int CAPACITY = 2000;

    public MessageCache() {
        super(MailMessage.class, CAPACITY);
    }

    /** The message with the id in the given account, or null when it is not cached. */
    public synchronized MailMessage find(String login, String messageId) {
        // Fast path: the keyed entry, used only if it belongs to the account; get() also marks it
        // as recently used.
        MailMessage message = get(messageId);
        if (message != null && login != null && login.equals(message.getAccountName())) {
            return message;
        }
        // Scans every cached message for a match of both id and account; a null login or id finds
        // nothing.
        for (MailMessage candidate : getAll()) {
            if (messageId != null && messageId.equals(candidate.getId()) && login != null
                    && login.equals(candidate.getAccountName())) {
                return candidate;
            }
        }
        return null;
    }
}
