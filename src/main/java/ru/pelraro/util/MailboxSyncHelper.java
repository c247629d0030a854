/*
 * Records, in memory only, when the license agreement was last accepted. Both methods lock the
 * instance, so a reader on another thread sees the latest stored time.
 */
package ru.pelraro.util;

import java.util.Date;

/**
 * Keeps when the user accepted the license agreement in this run, for the data manager to store
 * (getAgreementAcceptance is null until markAgreementAccepted).
 */
public class MailboxSyncHelper {

    private Date agreementAcceptance;

    public synchronized void markAgreementAccepted() {
        // A second acceptance replaces the earlier time, so the latest one wins.
        agreementAcceptance = new Date();
    }

    public synchronized Date getAgreementAcceptance() {
        return agreementAcceptance;
    }
}
