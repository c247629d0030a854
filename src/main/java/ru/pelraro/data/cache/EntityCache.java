/*
 * Keeps one entity class in a bounded, least-recently-used EntityStore. It offers locked reads and
 * writes, plus apply(), which replays a CacheTask from another cache onto this store. All methods
 * lock this object, so direct calls and replayed tasks never interleave.
 */
package ru.pelraro.data.cache;

import java.util.List;

/**
 * The main-thread cache of one entity class. CacheHandler applies the operations done on the DAO's
 * object cache to it through apply().
 */
public class EntityCache<ID, T> {

    private final Class<T> entityClass;
    private final EntityStore<ID, T> store;

    public EntityCache(Class<T> entityClass, int capacity) {
        this.entityClass = entityClass;
        this.store = new EntityStore<>(capacity);
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public synchronized EntityStore<ID, T> getStore() {
        return store;
    }

    public synchronized T get(ID id) {
        return store.get(id);
    }

    public synchronized void put(ID id, T value) {
        store.put(id, value);
    }

    public synchronized T remove(ID id) {
        return store.remove(id);
    }

    public synchronized List<T> getAll() {
        return store.values();
    }

    public synchronized int size() {
        return store.size();
    }

    public synchronized void clear() {
        store.clear();
    }

    /** Applies one operation that was done on another cache of this entity class. */
    @SuppressWarnings("unchecked")
    public synchronized void apply(CacheHandler.CacheTask<?, ?> task) {
        CacheEntry<ID, T> entry = (CacheEntry<ID, T>) task.getEntry();
        switch (task.getOperation()) {
            case PUT:
            case UPDATE:
                // A task without a value (null) changes nothing, so the store keeps whatever it
                // had under the id.
                if (entry.getValue() != null) {
                    store.put(entry.getId(), entry.getValue());
                }
                break;
            case REMOVE:
                store.remove(entry.getId());
                break;
            case CHANGE_ID:
                // The object this cache holds under the old id moves to the new one; when it holds
                // none, the task's value is used, e.g. the object the other cache moved. With
                // neither, nothing is stored.
                T value = store.remove((ID) task.getOldId());
                if (value == null) {
                    value = entry.getValue();
                }
                if (value != null) {
                    store.put(entry.getId(), value);
                }
                break;
            case CLEAR:
            case CLEAR_ALL:
                store.clear();
                break;
            // INDEX_COPY, LOCK_NOTIFICATION and UNLOCK_NOTIFICATION leave the store as it is.
            default:
                break;
        }
    }
}
