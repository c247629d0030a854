/*
 * Batches push-announced folder loads into one background run. Pushes call enqueue, which adds
 * SyncEntry values to a static pending set guarded by its own lock. doWork takes and clears
 * everything pending, then runs a SyncFoldersCommand over that snapshot on the ArbitrationActor.
 * When the run does not end OK, the whole snapshot goes back into the pending set.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.march.internal.work.Worker;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.utils.Locator;

/**
 * Loads the folders that pushes announced new mail in. Pushes add their folders with
 * {@link #enqueue}; the worker (queued with a network constraint) loads the first page of each
 * queued folder and forgets the ones that were loaded.
 */
public class PushFolderSyncWorker extends Worker {

    /**
     * This set is shared by all pushes and workers in the process, and every access locks on it.
     * Insertion order is kept, and a repeated login/folder pair is stored once because SyncEntry
     * compares by value.
     */
    private static final Set<SyncEntry> PENDING = new LinkedHashSet<>();

    public static void enqueue(Set<SyncEntry> entries) {
        synchronized (PENDING) {
            PENDING.addAll(entries);
        }
    }

    @Override
    public boolean doWork(Context context) {
        Set<SyncEntry> entries;
        synchronized (PENDING) {
            // The snapshot is copied and removed under one lock. Pushes that arrive while the load
            // runs stay pending for a later run instead of being lost or loaded twice.
            entries = new HashSet<>(PENDING);
            PENDING.removeAll(entries);
        }
        // An empty queue counts as success, so an extra run triggered by an already handled push
        // does no network work.
        if (entries.isEmpty()) {
            return true;
        }
        Object result = new SyncFoldersCommand(context, entries).execute(Locator.locate(context, ArbitrationActor.class)).obtainResult();
        // Any non-OK result requeues every entry of this run, including those whose accounts did
        // load, and doWork reports failure.
        if (!(result instanceof CommandStatus.OK)) {
            enqueue(entries);
            return false;
        }
        return true;
    }

    /**
     * One folder of one account to load.
     */
    public static class SyncEntry {
        private final String login;
        private final long folderId;

        public SyncEntry(String login, long folderId) {
            this.login = login;
            this.folderId = folderId;
        }

        public String getLogin() {
            return login;
        }

        public long getFolderId() {
            return folderId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SyncEntry)) {
                return false;
            }
            SyncEntry other = (SyncEntry) o;
            // Equality uses login plus folder id, matching hashCode. This is what lets the pending
            // set drop duplicate announcements of the same folder.
            return folderId == other.folderId && Objects.equals(login, other.login);
        }

        @Override
        public int hashCode() {
            return Objects.hash(login, folderId);
        }
    }

    /**
     * Loads the first page of each given folder; a failure ends the work of its account only.
     */
    public static class SyncFoldersCommand extends AccountsSyncCommand {

        private final Set<SyncEntry> entries;

        public SyncFoldersCommand(Context context, Set<SyncEntry> entries) {
            super(context);
            this.entries = Collections.unmodifiableSet(new LinkedHashSet<>(entries));
        }

        @Override
        protected java.util.List<String> getLogins() {
            // Each login appears once, in the order its first entry was queued. For example,
            // entries (a,1), (b,2), (a,3) give the logins [a, b].
            Set<String> logins = new LinkedHashSet<>();
            for (SyncEntry entry : entries) {
                logins.add(entry.getLogin());
            }
            return new java.util.ArrayList<>(logins);
        }

        @Override
        protected void addAccountCommands(String login) {
            // All entries are scanned for each login. With entries (a,1), (b,2), (a,3), login a
            // gets loads of folders 1 and then 3.
            for (SyncEntry entry : entries) {
                if (entry.getLogin().equals(login)) {
                    addAccountCommand(login, new LoadMailsCommand(getContext(), login, entry.getFolderId()));
                }
            }
        }
    }
}
