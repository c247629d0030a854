/*
 * Moves cache changes from the threads that make them to the main thread. send() copies the
 * caller's task list into a message on the main looper, and handleMessage() later applies each
 * task to the CacheSource in list order. Every message goes through the same looper queue, so
 * tasks reach the source in the order they were sent.
 */
package ru.pelraro.data.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries cache operations to the main thread and applies them there, in order, to its CacheSource.
 * A message's obj is the ArrayList of CacheTasks to apply.
 */
public class CacheHandler extends Handler {

    public static final int MSG_TASKS = 1;

    /**
     * INDEX_COPY, LOCK_NOTIFICATION and UNLOCK_NOTIFICATION are carried like the rest;
     * EntityCache.apply() makes no change for them.
     */
    public enum CacheOperation {
        PUT,
        REMOVE,
        CHANGE_ID,
        UPDATE,
        CLEAR,
        CLEAR_ALL,
        INDEX_COPY,
        LOCK_NOTIFICATION,
        UNLOCK_NOTIFICATION
    }

    /** One operation on the cache of an entity class. oldId is set for CHANGE_ID. */
    public static class CacheTask<T, ID> {
        private final CacheOperation operation;
        private final CacheEntry<ID, T> entry;
        private final Class<T> entityClass;
        private final ID oldId;

        public CacheTask(CacheOperation operation, CacheEntry<ID, T> entry, Class<T> entityClass) {
            this(operation, entry, entityClass, null);
        }

        public CacheTask(CacheOperation operation, CacheEntry<ID, T> entry, Class<T> entityClass, ID oldId) {
            this.operation = operation;
            this.entry = entry;
            this.entityClass = entityClass;
            this.oldId = oldId;
        }

        public CacheOperation getOperation() { return operation; }
        public CacheEntry<ID, T> getEntry() { return entry; }
        public Class<T> getEntityClass() { return entityClass; }
        public ID getOldId() { return oldId; }
    }

    private final CacheSource source;

    public CacheHandler(CacheSource source) {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // built or uses the handler.
        super(Looper.getMainLooper());
        this.source = source;
    }

    public CacheSource getSource() {
        return source;
    }

    /** Queues the tasks to be applied on the main thread. */
    public void send(List<? extends CacheTask<?, ?>> tasks) {
        // The copy keeps later changes to the caller's list out of the queued message.
        obtainMessage(MSG_TASKS, new ArrayList<>(tasks)).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        for (Object task : (List<?>) msg.obj) {
            source.apply((CacheTask<?, ?>) task);
        }
    }
}
