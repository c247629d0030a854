package ru.pelraro.logic.content;

/**
 * The content ops of the account the user works with, as the data manager hands them out
 * (getMailboxContext): besides the ops it answers which features the account may use and
 * gives the auth token its server requests carry.
 */
public interface MailboxContext extends MailboxContentOps {

    <P> boolean isAllowed(AccessRule<P> rule, P... params);

    /** The account's auth token, or null when the requests are to look it up themselves. */
    String getAuthToken();
}
