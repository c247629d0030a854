/*
 * Wraps an access-ordered LinkedHashMap whose removeEldestEntry drops the least recently read or
 * written entry once a put passes capacity.
 */
package ru.pelraro.data.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entities by id, keeping at most capacity of them: the least recently used ones are dropped first.
 * Not thread-safe; the caches that own a store lock it.
 */
public class EntityStore<ID, T> {

    private final int capacity;
    private final LinkedHashMap<ID, T> entries;

    public EntityStore(int capacity) {
        this.capacity = capacity;
        // true turns on access order, so get() moves an entry to the newest end; reads therefore
        // change the map and need the owner's lock as well.
        entries = new LinkedHashMap<ID, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<ID, T> eldest) {
                // Called after each insert; e.g. with capacity 2, the steps put a, put b, get a,
                // put c drop b.
                return size() > EntityStore.this.capacity;
            }
        };
    }

    public int getCapacity() {
        return capacity;
    }

    public T get(ID id) {
        return entries.get(id);
    }

    public void put(ID id, T value) {
        entries.put(id, value);
    }

    public T remove(ID id) {
        return entries.remove(id);
    }

    public boolean contains(ID id) {
        return entries.containsKey(id);
    }

    public List<T> values() {
        // A separate list in access order, oldest first, that callers can keep after the lock is
        // released.
        return new ArrayList<>(entries.values());
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    /** A new store with the same capacity and the same entries. */
    public EntityStore<ID, T> copy() {
        EntityStore<ID, T> copy = new EntityStore<>(capacity);
        copy.entries.putAll(entries);
        return copy;
    }
}
