/*
 * An immutable value object read by mail list loads. It derives only two values. The folder id
 * comes from the container when it is a number and from the ops otherwise. The limit replaces
 * values that are zero or negative with the default.
 */
package ru.pelraro.logic.cmd;

import ru.pelraro.logic.content.MailboxContentOps;

/**
 * What a mail list load asks for: the account (through its content ops), the container whose mails
 * are loaded (a folder id), the page (offset and limit; a limit of 0 means the default page), the
 * time the mails must be newer than, whether the loaded page replaces the stored one, whether
 * threads are loaded instead of single mails, and whether only the local database is read.
 */
public class LoadMailsParams<T> {

    /**
     * The page size used when the given limit is 0 or less.
     */
    public static final int DEFAULT_LIMIT = 60;

    private final MailboxContentOps ops;
    private final T containerId;
    private final int offset;
    private final int limit;
    private final long newerThan;
    private final boolean replace;
    private final boolean threads;
    private final boolean localOnly;

    public LoadMailsParams(MailboxContentOps ops, T containerId, int offset, int limit, long newerThan,
                           boolean replace, boolean threads, boolean localOnly) {
        this.ops = ops;
        this.containerId = containerId;
        this.offset = offset;
        this.limit = limit;
        this.newerThan = newerThan;
        this.replace = replace;
        this.threads = threads;
        this.localOnly = localOnly;
    }

    public LoadMailsParams(MailboxContentOps ops, T containerId, int offset, int limit) {
        // The short form: no time bound (newerThan 0), the page replaces stored mails, single
        // mails rather than threads, and loading is not limited to the local database.
        this(ops, containerId, offset, limit, 0L, true, false, false);
    }

    public MailboxContentOps getOps() {
        return ops;
    }

    public String getLogin() {
        // Read through the ops on each call, so it follows whatever profile the ops hold at that
        // moment.
        return ops.getProfile().getLogin();
    }

    public T getContainerId() {
        return containerId;
    }

    /**
     * The folder whose mails are loaded: the container id, or the account's current folder when
     * the container is not a folder id.
     */
    public long getFolderId() {
        // Any Number works; for example, an Integer 7 gives 7L. A null or non-number container,
        // such as a String, falls back to ops.getFolderId() as read at call time.
        return containerId instanceof Number ? ((Number) containerId).longValue() : ops.getFolderId();
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        // For example, 0 or -1 give 60, while 20 stays 20.
        return limit > 0 ? limit : DEFAULT_LIMIT;
    }

    public long getNewerThan() {
        return newerThan;
    }

    public boolean isReplace() {
        return replace;
    }

    public boolean isThreads() {
        return threads;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }
}
