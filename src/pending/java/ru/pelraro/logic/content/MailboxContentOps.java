package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.transport.Transport;

/**
 * Per-account operations: transport, refresh, profile, folder and rule checks.
 */
public interface MailboxContentOps {
    Transport getTransport();

    ContentRefresher refreshFor(long param);

    void update(long param, String value);

    boolean isActive();

    void setAccountId(long id);

    MailboxProfile getProfile();

    long getFolderId();

    <P> boolean checkRule(AccessRule<P> rule, P... params);

    void clear();
}
