/*
 * Acts as ORMLite's ObjectCache. Each entity class gets a DetachedCache, created on first use
 * unless one was registered. Every put, remove, id change and clear is done there first and then
 * sent as a one-task list to the CacheHandler. The handler replays the tasks on the main thread,
 * so the main-thread cache follows this one in the same order but later. Once the volatile
 * detached flag is set, sending stops while this cache keeps working.
 */
package ru.pelraro.data.cache;

import com.j256.ormlite.dao.ObjectCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ORMLite object cache of the mail DAOs. Every change is also sent, as a CacheTask, to its
 * CacheHandler, which applies it to the main-thread cache. After detach() changes are no longer
 * sent. Classes without a registered cache get one of DEFAULT_CAPACITY entries.
 */
public class UiObjectCache implements ObjectCache {

    public static final int DEFAULT_CAPACITY = 1000;

    private final CacheHandler handler;
    /**
     * A ConcurrentHashMap because the DAOs call in from many threads; cacheFor() also locks the
     * creation of missing caches.
     */
    private final Map<Class<?>, DetachedCache<?, ?>> caches = new ConcurrentHashMap<>();
    private volatile boolean detached;

    public UiObjectCache(CacheHandler handler) {
        this.handler = handler;
    }

    public CacheHandler getHandler() {
        return handler;
    }

    public <T, ID> void registerCacheFor(Class<T> clazz, DetachedCache<ID, T> cache) {
        caches.put(clazz, cache);
    }

    @SuppressWarnings("unchecked")
    private <T, ID> DetachedCache<ID, T> cacheFor(Class<T> clazz) {
        DetachedCache<ID, T> cache = (DetachedCache<ID, T>) caches.get(clazz);
        if (cache == null) {
            // Checks again under the lock, so two threads asking for a new class at once share one
            // cache instead of each putting its own.
            synchronized (caches) {
                cache = (DetachedCache<ID, T>) caches.get(clazz);
                if (cache == null) {
                    cache = new DetachedCache<>(new EntityStore<ID, T>(DEFAULT_CAPACITY));
                    caches.put(clazz, cache);
                }
            }
        }
        return cache;
    }

    private <T, ID> void send(CacheHandler.CacheOperation operation, Class<T> clazz, ID id, T value, ID oldId) {
        if (!detached) {
            handler.send(Collections.singletonList(
                    new CacheHandler.CacheTask<>(operation, new CacheEntry<>(id, value), clazz, oldId)));
        }
    }

    /** Stops sending changes to the handler (used while the accounts are cleaned up). */
    public void detach() {
        // The field is volatile, so sends on other threads stop as soon as they read it.
        detached = true;
    }

    public boolean isDetached() {
        return detached;
    }

    @Override
    public <T> void registerClass(Class<T> clazz) {
        cacheFor(clazz);
    }

    @Override
    public <T, ID> T get(Class<T> clazz, ID id) {
        return this.<T, ID>cacheFor(clazz).get(id);
    }

    public <T> List<T> getAll(Class<T> clazz) {
        return new ArrayList<>(cacheFor(clazz).getAll());
    }

    @Override
    public <T, ID> void put(Class<T> clazz, ID id, T data) {
        this.<T, ID>cacheFor(clazz).put(id, data);
        send(CacheHandler.CacheOperation.PUT, clazz, id, data, null);
    }

    @Override
    public <T, ID> void remove(Class<T> clazz, ID id) {
        this.<T, ID>cacheFor(clazz).remove(id);
        send(CacheHandler.CacheOperation.REMOVE, clazz, id, null, null);
    }

    @Override
    public <T, ID> T updateId(Class<T> clazz, ID oldId, ID newId) {
        T value = this.<T, ID>cacheFor(clazz).updateId(oldId, newId);
        // The id change is sent even when nothing was under oldId; the task then carries a null
        // value, and the main-thread cache moves only what it holds itself.
        send(CacheHandler.CacheOperation.CHANGE_ID, clazz, newId, value, oldId);
        return value;
    }

    @Override
    public <T> void clear(Class<T> clazz) {
        cacheFor(clazz).clear();
        send(CacheHandler.CacheOperation.CLEAR, clazz, null, null, null);
    }

    @Override
    public void clearAll() {
        // Clears only the classes already seen, then sends one CLEAR_ALL task with no class to
        // cover all of them.
        for (DetachedCache<?, ?> cache : caches.values()) {
            cache.clear();
        }
        send(CacheHandler.CacheOperation.CLEAR_ALL, null, null, null, null);
    }

    @Override
    public <T> int size(Class<T> clazz) {
        return cacheFor(clazz).size();
    }

    @Override
    public int sizeAll() {
        int size = 0;
        for (DetachedCache<?, ?> cache : caches.values()) {
            size += cache.size();
        }
        return size;
    }
}
