/*
 * Wraps a private ProfileSession made from the given profile and forwards every MailboxContext
 * method to it. No setter is exposed, so the profile and the session's default inbox folder stay
 * fixed. The wrapped session returns null for the auth token.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.transport.Transport;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.ContentRefresher;
import ru.pelraro.logic.content.MailboxContext;

/**
 * The content ops of one given account, for checks and requests made for it outside the data
 * manager's session (e.g. the splash screen's sign-in check): its account and folder do not change.
 */
public class ProfileHolder implements MailboxContext {

    private final ProfileSession mSession;

    public ProfileHolder(MailboxProfile profile) {
        mSession = new ProfileSession(profile);
    }

    @Override
    public MailboxProfile getProfile() {
        return mSession.getProfile();
    }

    @Override
    public long getFolderId() {
        return mSession.getFolderId();
    }

    @Override
    public Transport getCommandFactory() {
        return mSession.getCommandFactory();
    }

    @Override
    public ContentRefresher getBackgroundPolicy() {
        return mSession.getBackgroundPolicy();
    }

    @Override
    public boolean needsBackgroundSync() {
        // Always false, since only the session's setters raise the sync flag, never its
        // constructor, and this class never calls them.
        return mSession.needsBackgroundSync();
    }

    @Override
    public void reset() {
        mSession.reset();
    }

    @Override
    public <P> boolean isAllowed(AccessRule<P> rule, P... params) {
        return mSession.isAllowed(rule, params);
    }

    @Override
    public String getAuthToken() {
        return mSession.getAuthToken();
    }
}
