/*
 * Turns one login into its lower-cased domain, remembering in abort whether the last call had
 * nothing to report.
 */
package ru.pelraro.logic.content.impl;

import java.util.Collection;
import java.util.Locale;

import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * The mail provider of an account for the account event: the domain of its login ("gmail.com").
 * The event is not sent for no account, a login without a domain, or before the accounts'
 * logins are known or when the account is not among them.
 */
class AccountProviderEvaluator implements LogEvaluator<MailboxProfile> {

    private final Collection<String> logins;
    private boolean abort;

    AccountProviderEvaluator(Collection<String> logins) {
        this.logins = logins;
    }

    @Override
    public String evaluate(MailboxProfile profile) {
        String login = profile == null ? null : profile.getLogin();
        int at = login == null ? -1 : login.lastIndexOf('@');
        // A null login collection makes every call abort, and so does a login that is missing from
        // it; the lookup is case-sensitive.
        abort = at < 0 || logins == null || !logins.contains(login);
        return abort ? null : login.substring(at + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean abort() {
        return abort;
    }
}
