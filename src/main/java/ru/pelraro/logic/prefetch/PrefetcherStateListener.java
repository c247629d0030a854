/*
 * Turns UI and account events into calls on the per-account Prefetcher from the
 * PrefetcherProvider, which it looks up through the Locator. Each event funnels into
 * prefetch(ops), which does nothing while this listener is cancelled or no profile is set;
 * otherwise it picks the prefetcher by the profile's login. onLoginsChanged compares the previous
 * login set with the new list, cancelling the prefetchers of removed logins and resuming those of
 * added ones. cancel and restart flip the listener's flag and cancel or resume every prefetcher
 * made so far.
 */
package ru.pelraro.logic.prefetch;

import android.accounts.Account;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.utils.Locator;

/**
 * Starts the prefetch of mail contents when the user opens or changes a folder, and again when a
 * mail or thread of the current account was opened (the next ones are then loaded ahead). The
 * prefetcher of an account that is signed out is stopped. cancel() stops all prefetching (e.g.
 * while the account changes) until restart().
 */
public class PrefetcherStateListener {

    private final MailContentService dataManager;
    private boolean cancelled;
    /**
     * Logins from the last onLoginsChanged call; it starts empty, so the first call treats every
     * login as added.
     */
    private Set<String> logins = new HashSet<>();

    public PrefetcherStateListener(MailContentService dataManager) {
        this.dataManager = dataManager;
    }

    public void onFolderOpened(long folderId) {
        MailboxContentOps ops = dataManager.getContentOps();
        // Only the folder the content ops currently show is prefetched; opening any other folder
        // is ignored.
        if (ops.getFolderId() == folderId) {
            prefetch(ops);
        }
    }

    public void onFolderChanged(MailboxContentOps ops) {
        prefetch(ops);
    }

    public void onMessageContentLoaded(MailMessageContent content) {
        MailboxContentOps ops = dataManager.getContentOps();
        // Content loaded for any other account is ignored, so prefetching follows the active
        // account only.
        if (ops.getProfile() != null && ops.getProfile().getLogin().equals(content.getAccount())) {
            prefetch(ops);
        }
    }

    /**
     * A thread or mail of the active account was opened (its id is the query): its folder's next
     * mails are loaded ahead.
     */
    public void onSearchQuery(String query) {
        // The query itself is not used; only the current content ops matter.
        prefetch(dataManager.getContentOps());
    }

    /**
     * The signed-in accounts changed: the prefetchers of the accounts that are gone stop, those
     * of accounts signed in again may run again (unless all prefetching is cancelled).
     */
    public synchronized void onLoginsChanged(List<String> newLogins) {
        // Differences in both directions: with old {a,b} and new [b,c], removed is {a} and added
        // is {c}, and b's prefetcher is left as it is.
        Set<String> removed = new HashSet<>(logins);
        removed.removeAll(newLogins);
        Set<String> added = new HashSet<>(newLogins);
        added.removeAll(logins);
        logins = new HashSet<>(newLogins);
        for (String login : removed) {
            provider().withPrefetcher(new Account(login, "com.my.mail"), new PrefetcherProvider.Callback() {
                @Override
                public void onPrefetcherReady(Prefetcher prefetcher) {
                    prefetcher.cancel();
                }
            });
        }
        // While cancelled, added logins stay as they are; restart() later resumes every prefetcher
        // anyway.
        if (!cancelled) {
            for (String login : added) {
                provider().withPrefetcher(new Account(login, "com.my.mail"), new PrefetcherProvider.Callback() {
                    @Override
                    public void onPrefetcherReady(Prefetcher prefetcher) {
                        prefetcher.resume();
                    }
                });
            }
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        // Only prefetchers created so far are cancelled. One created later starts uncancelled, but
        // prefetch() checks this listener's own flag first.
        for (Prefetcher prefetcher : provider().getPrefetchers()) {
            prefetcher.cancel();
        }
    }

    public synchronized void restart() {
        cancelled = false;
        for (Prefetcher prefetcher : provider().getPrefetchers()) {
            prefetcher.resume();
        }
        // After resuming, the current account is prefetched at once rather than waiting for the
        // next event.
        MailboxContentOps ops = dataManager.getContentOps();
        if (ops.getProfile() != null) {
            prefetch(ops);
        }
    }

    /**
     * Synchronized on the listener, so a prefetch cannot slip in between cancel() setting the flag
     * and the prefetchers being cancelled.
     */
    private synchronized void prefetch(final MailboxContentOps ops) {
        if (cancelled || ops.getProfile() == null) {
            return;
        }
        provider().withPrefetcher(new Account(ops.getProfile().getLogin(), "com.my.mail"), new PrefetcherProvider.Callback() {
            @Override
            public void onPrefetcherReady(Prefetcher prefetcher) {
                prefetcher.prefetch(ops);
            }
        });
    }

    private PrefetcherProvider provider() {
        // Looked up on every call instead of stored, so whatever provider the application's
        // Locator holds at that moment is used.
        return Locator.from(dataManager.getApplication()).locate(PrefetcherProvider.class);
    }
}
