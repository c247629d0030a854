/*
 * Answers a screen's sign-in question from two sources read fresh on each call: the profile held
 * by the data manager's profile session, and the data manager's authorization check for that
 * profile's login.
 */
package ru.pelraro.ui.auth;

import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Sign-in state checks for screens.
 */
public final class AuthHelper {

    private AuthHelper() {
    }

    /** Whether the active account is signed in (it has one, and its credentials are valid). */
    public static boolean isAuthorized(Context context) {
        CommonDataManager dataManager = CommonDataManager.getInstance(context);
        MailboxProfile profile = dataManager.getProfileSession().getProfile();
        // A session without a profile returns false before the data manager is asked about any
        // login.
        return profile != null && dataManager.isAuthorized(profile.getLogin());
    }
}
