/*
 * Guards an EntityStore with this object's lock so the ORM object cache can use it from any
 * thread. Each method is one locked call, and updateId() does its remove and its put under a
 * single lock.
 */
package ru.pelraro.data.cache;

import java.util.List;

/** A thread-safe cache of one entity class over its own EntityStore. */
public class DetachedCache<ID, T> {

    private final EntityStore<ID, T> store;

    public DetachedCache(EntityStore<ID, T> store) {
        this.store = store;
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

    /** Moves the object stored under oldId to newId and returns it (null when there was none). */
    public synchronized T updateId(ID oldId, ID newId) {
        // Because the object is removed first and put under newId only when found, a missing oldId
        // leaves newId untouched.
        T value = store.remove(oldId);
        if (value != null) {
            store.put(newId, value);
        }
        return value;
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

    public synchronized EntityStore<ID, T> getStore() {
        return store;
    }
}
