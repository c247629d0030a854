/*
 * Lazily creates one Prefetcher per account name and caches it in a map guarded by the map's own
 * lock. withPrefetcher hands the instance to the callback synchronously on the calling thread
 * after releasing the lock. getPrefetchers returns a copy, so callers can iterate while new
 * accounts are added.
 */
package ru.pelraro.logic.prefetch;

import android.accounts.Account;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the prefetcher of each account (one per account, made on first use). The app registers
 * one provider in the Locator.
 */
public class PrefetcherProvider {

    public interface Callback {
        void onPrefetcherReady(Prefetcher prefetcher);
    }

    private final Context context;
    private final Map<String, Prefetcher> prefetchers = new HashMap<>();

    public PrefetcherProvider(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void withPrefetcher(Account account, Callback callback) {
        Prefetcher prefetcher;
        synchronized (prefetchers) {
            // Keyed by account.name only, so accounts with the same name but different types share
            // one prefetcher.
            prefetcher = prefetchers.get(account.name);
            if (prefetcher == null) {
                prefetcher = new Prefetcher(context);
                prefetchers.put(account.name, prefetcher);
            }
        }
        // Called outside the lock, so the callback may call back into this provider without
        // blocking on the map.
        callback.onPrefetcherReady(prefetcher);
    }

    /**
     * The prefetchers made so far.
     */
    public List<Prefetcher> getPrefetchers() {
        synchronized (prefetchers) {
            return new ArrayList<>(prefetchers.values());
        }
    }
}
