/*
 * Decides whether ads may be shown from the active account's mailbox profile. It reads the profile
 * through the shared CommonDataManager instance on every call, so the answer follows account
 * switches and nothing is cached.
 */
package ru.pelraro.ui.auth;

import android.content.Context;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * What the active account may be shown.
 */
public final class AccountRestrictions {

    private AccountRestrictions() {
    }

    /**
     * Ads are shown only for an account of the mail service itself: none for an account of another
     * provider that is read over IMAP, nor when no account is signed in.
     */
    public static boolean isAdAllowed(Context context) {
        CommonDataManager dataManager = CommonDataManager.getInstance(context);
        String login = dataManager.getActiveLogin();
        // With no active login the profile lookup is skipped, and the null profile makes the
        // result false.
        MailboxProfile profile = login != null ? dataManager.getMailboxProfile(login) : null;
        return profile != null && profile.getTransportType() != MailboxProfile.TransportType.IMAP;
    }
}
