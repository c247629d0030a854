/*
 * Describes one profile's mailbox handle: its MailboxProfile, a folder id, the command Transport,
 * background-refresh policy, permission checks and reset.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.transport.Transport;

public interface MailboxContentOps {
    Transport getCommandFactory();

    ContentRefresher getBackgroundPolicy();

    boolean needsBackgroundSync();

    MailboxProfile getProfile();

    long getFolderId();

    <P> boolean isAllowed(AccessRule<P> rule, P... params);

    void reset();
}
