/*
 * Turns a profile's sign-in type into the name of its enum constant, flagging abort when there is
 * no profile or no type.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * How an account signs in, for the account event: its Authenticator.Type name ("DEFAULT",
 * "OAUTH", ...). Without an account the event is not sent.
 */
class AccountTypeEvaluator implements LogEvaluator<MailboxProfile> {

    private boolean abort;

    @Override
    public String evaluate(MailboxProfile profile) {
        // abort is recomputed on every call and reflects only the latest one.
        abort = profile == null || profile.getType() == null;
        return abort ? null : profile.getType().name();
    }

    @Override
    public boolean abort() {
        return abort;
    }
}
