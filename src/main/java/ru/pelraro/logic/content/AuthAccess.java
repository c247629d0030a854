/*
 * Checks that the ops' account can be used, and otherwise throws AuthAccessException carrying the
 * profile so a screen can ask for sign-in. A missing profile or an empty login is refused first.
 * Only then is the profile checked against the account manager obtained from Authenticator.
 */
package ru.pelraro.logic.content;

import android.content.Context;
import android.text.TextUtils;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * The sign-in part of the access checks: the account must be in the account store, not being
 * deleted and not waiting for its credentials again.
 */
public class AuthAccess {

    private final Context context;
    private final MailboxContentOps ops;

    public AuthAccess(Context context, MailboxContentOps ops) {
        this.context = context;
        this.ops = ops;
    }

    public void check() throws AuthAccessException {
        MailboxProfile profile = ops.getProfile();
        // This one test covers both a null profile and an empty login, so the exception's profile
        // may be null here.
        if (profile == null || TextUtils.isEmpty(profile.getLogin())) {
            throw new AuthAccessException("No account selected", profile);
        }
        // isValid is passed the account manager from Authenticator, and what counts as valid is
        // decided inside MailboxProfile.
        if (!profile.isValid(Authenticator.getAccountManager(context))) {
            throw new AuthAccessException("Account " + profile.getLogin() + " is not authorized", profile);
        }
    }

    /** The account may not be used until the user signs in to it again. */
    public static class AuthAccessException extends AccessibilityException {

        private static final long serialVersionUID = 4812551092718330177L;

        /**
         * The field is transient, so if the exception is serialized and read back the profile is
         * null even when one was given.
         */
        private final transient MailboxProfile profile;

        public AuthAccessException(String message, MailboxProfile profile) {
            super(message);
            this.profile = profile;
        }

        /** The account that needs signing in, or null when there is none. */
        public MailboxProfile getProfile() {
            return profile;
        }
    }
}
