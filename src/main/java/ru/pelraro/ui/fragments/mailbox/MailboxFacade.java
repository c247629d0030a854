/*
 * A lazily made, process-wide single instance that holds ten named timers. Each timer keeps one
 * start time, so a later start overwrites an earlier one, and each stop logs at most one duration.
 * Callers reach a timer through its getter and pair start with stop themselves.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.os.SystemClock;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * The app's performance timers, one set per process: start() marks the beginning of a measured
 * stage (app start-up, opening a folder, loading and rendering a mail, ...), stop() writes how
 * long it took to the log. A stop() without a running start() is ignored.
 */
@LogConfig(logLevel = Level.I, logTag = "MailboxFacade")
public class MailboxFacade {

    private static final Log LOG = Log.getLog(MailboxFacade.class);

    /**
     * Made on the first call to from, under the class lock.
     */
    private static MailboxFacade sInstance;

    private final Timer mStartupTimer = new Timer("startup");
    private final Timer mRefreshTimer = new Timer("refresh");
    private final Timer mTimer = new Timer("open_mail");
    private final Timer mLoader = new Timer("login_loading");
    private final Timer mOpeningTrace = new Timer("push_mail_opening");
    private final Timer mLoadingTrace = new Timer("push_mail_loading");
    private final Timer mRenderingTrace = new Timer("push_mail_rendering");
    private final Timer mOpenFolderTimer = new Timer("open_folder");
    private final Timer mRenderTimer = new Timer("render");
    private final Timer mLoadTimer = new Timer("load_mail");

    private MailboxFacade() {
    }

    /**
     * Synchronized, so two threads asking for the first time at once still share one instance.
     */
    public static synchronized MailboxFacade from(Context context) {
        if (sInstance == null) {
            sInstance = new MailboxFacade();
        }
        return sInstance;
    }

    public Timer getStartupTimer() {
        return mStartupTimer;
    }

    public Timer getRefreshTimer() {
        return mRefreshTimer;
    }

    public Timer getTimer() {
        return mTimer;
    }

    public Timer getLoader() {
        return mLoader;
    }

    public Timer getOpeningTrace() {
        return mOpeningTrace;
    }

    public Timer getLoadingTrace() {
        return mLoadingTrace;
    }

    public Timer getRenderingTrace() {
        return mRenderingTrace;
    }

    public Timer getOpenFolderTimer() {
        return mOpenFolderTimer;
    }

    public Timer getRenderTimer() {
        return mRenderTimer;
    }

    public Timer getLoadTimer() {
        return mLoadTimer;
    }

    public static class Timer {

        /**
         * Marks that no measurement is running; elapsedRealtime is never negative, so this value
         * cannot clash with a real start.
         */
        private static final long NOT_STARTED = -1;

        private final String mName;
        private long mStartedAt = NOT_STARTED;

        Timer(String name) {
            mName = name;
        }

        /**
         * start and stop share the timer's lock, so a start cannot slip between stop's read of the
         * start time and its reset.
         */
        public synchronized void start() {
            // elapsedRealtime counts from boot, including deep sleep, and is not moved by clock
            // changes, so durations stay right when the user changes the time.
            mStartedAt = SystemClock.elapsedRealtime();
        }

        public synchronized void stop() {
            if (mStartedAt == NOT_STARTED) {
                return;
            }
            // Example: a start at 10000 ms and a stop at 10350 ms log "open_mail took 350 ms". The
            // reset right after means a second stop logs nothing.
            long duration = SystemClock.elapsedRealtime() - mStartedAt;
            mStartedAt = NOT_STARTED;
            LOG.i(mName + " took " + duration + " ms");
        }
    }
}
