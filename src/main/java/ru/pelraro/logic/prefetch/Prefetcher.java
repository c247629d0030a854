/*
 * Runs at most one PrefetchAccountCommand per instance on the ArbitrationActor from the Locator,
 * cancelling the earlier command before starting the next. A flag set by cancel() and cleared by
 * resume() gates prefetch(). All three methods are synchronized, so the flag and the running
 * command change together.
 */
package ru.pelraro.logic.prefetch;

import android.content.Context;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.logic.cmd.prefetch.PrefetchAccountCommand;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TimeUtils;

/**
 * Loads ahead the mail contents of one account (PrefetchAccountCommand). A new prefetch replaces
 * the one still running; a cancelled prefetcher starts nothing until it is resumed.
 */
public class Prefetcher {

    private final Context context;
    private CommandCallbacks<?> running;
    private boolean cancelled;

    public Prefetcher(Context context) {
        // Keeps the application context when one exists, so the command does not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public synchronized void prefetch(MailboxContentOps ops) {
        // Without a profile there is no account to load for, so nothing starts.
        if (cancelled || ops.getProfile() == null) {
            return;
        }
        if (running != null) {
            // Only the latest request runs; the earlier one is cancelled, not waited for.
            running.cancel();
        }
        running = new PrefetchAccountCommand(context, ops, new TimeUtils.SystemTime())
                .execute(Locator.locate(context, ArbitrationActor.class));
    }

    public synchronized void cancel() {
        cancelled = true;
        if (running != null) {
            running.cancel();
            running = null;
        }
    }

    public synchronized void resume() {
        cancelled = false;
    }
}
