/*
 * Holds two named MailboxFacade timers, one for the list load and one for the screen, in a single
 * lazily built instance shared by every caller in the process. The getters always hand back the
 * same two timer objects, so a timer started in one place can be stopped in another.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

/**
 * Timers of the mail list screen, one set per process: the screen timer runs from the creation of
 * the mail screen to its first resume, the list load timer from the creation of the screen until
 * the mail list has shown its rows. Both write their duration to the log on stop().
 */
public class MailsPerformanceTracker {

    private static MailsPerformanceTracker sInstance;

    private final MailboxFacade.Timer mListLoadTimer = new MailboxFacade.Timer("mails_list_load");
    private final MailboxFacade.Timer mScreenTimer = new MailboxFacade.Timer("mails_screen");

    private MailsPerformanceTracker() {
    }

    public static synchronized MailsPerformanceTracker from(Context context) {
        if (sInstance == null) {
            sInstance = new MailsPerformanceTracker();
        }
        return sInstance;
    }

    public MailboxFacade.Timer getListLoadTimer() {
        return mListLoadTimer;
    }

    public MailboxFacade.Timer getScreenTimer() {
        return mScreenTimer;
    }
}
