package ru.pelraro.logic.prefetch;

import android.accounts.Account;

import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.utils.Locator;

/**
 * Starts the prefetch of mail contents when the user opens or changes a folder, and again when a
 * mail of the current account was read (the next ones are then loaded ahead). cancel() stops all
 * prefetching (e.g. while the account changes) until restart().
 */
public class PrefetcherStateListener {

    private final MailContentService dataManager;
    private boolean cancelled;

    public PrefetcherStateListener(MailContentService dataManager) {
        this.dataManager = dataManager;
    }

    public void onFolderOpened(long folderId) {
        MailboxContentOps ops = dataManager.getContentOps();
        if (ops.getFolderId() == folderId) {
            prefetch(ops);
        }
    }

    public void onFolderChanged(MailboxContentOps ops) {
        prefetch(ops);
    }

    public void onMessageContentLoaded(MailMessageContent content) {
        MailboxContentOps ops = dataManager.getContentOps();
        if (ops.getProfile() != null && ops.getProfile().getLogin().equals(content.getAccount())) {
            prefetch(ops);
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        for (Prefetcher prefetcher : provider().getPrefetchers()) {
            prefetcher.cancel();
        }
    }

    public synchronized void restart() {
        cancelled = false;
        for (Prefetcher prefetcher : provider().getPrefetchers()) {
            prefetcher.resume();
        }
        MailboxContentOps ops = dataManager.getContentOps();
        if (ops.getProfile() != null) {
            prefetch(ops);
        }
    }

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
        return Locator.from(dataManager.getApplication()).locate(PrefetcherProvider.class);
    }
}
