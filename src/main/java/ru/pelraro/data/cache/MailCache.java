/*
 * Groups one EntityCache per cached entity class and routes changes to them by class. apply()
 * receives each CacheTask that CacheHandler replays on the main thread and hands it to the cache
 * registered for the task's entity class, while put() lets the owner write directly. CLEAR_ALL is
 * handled here rather than per cache, because it carries no entity class. The caches map is filled
 * once in the constructor and only read afterwards.
 */
package ru.pelraro.data.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * The data manager's main-thread copy of the cached entities: accounts, folders, messages,
 * threads, their list rows and filters. The DAOs' object cache sends every change through a
 * CacheHandler, which applies it here (apply()); the data manager reads from here.
 */
public class MailCache implements CacheSource {

    public static final int PROFILES_CAPACITY = 100;
    public static final int THREADS_CAPACITY = 2000;
    public static final int REPRESENTATIONS_CAPACITY = 2000;

    private final EntityCache<String, MailboxProfile> profileCache =
            new EntityCache<>(MailboxProfile.class, PROFILES_CAPACITY);
    private final FoldersCache folderCache;
    private final MessageCache messageCache = new MessageCache();
    private final EntityCache<String, MailThread> threadCache =
            new EntityCache<>(MailThread.class, THREADS_CAPACITY);
    private final EntityCache<Integer, MailThreadRepresentation> representationCache =
            new EntityCache<>(MailThreadRepresentation.class, REPRESENTATIONS_CAPACITY);
    private final FiltersCache filtersCache = new FiltersCache();
    /**
     * Maps each entity class to its cache; it is also the set of classes this object keeps, and
     * put() and apply() ignore any other class.
     */
    private final Map<Class<?>, EntityCache<?, ?>> caches = new LinkedHashMap<>();

    /**
     * @param session the active account's session: folder lookups without an account use its login
     * @param manager the data manager that owns this cache
     */
    public MailCache(final MailboxContentOps session, CommonDataManager manager) {
        // Asked on every lookup, so the login follows the session's current profile; no profile
        // gives null.
        folderCache = new FoldersCache(new FoldersCache.CurrentAccount() {
            @Override
            public String getCurrentLogin() {
                MailboxProfile profile = session.getProfile();
                return profile == null ? null : profile.getLogin();
            }
        });
        // The LinkedHashMap keeps this registration order, and clearAll() clears the caches in
        // that order.
        caches.put(MailboxProfile.class, profileCache);
        caches.put(MailBoxFolder.class, folderCache);
        caches.put(MailMessage.class, messageCache);
        caches.put(MailThread.class, threadCache);
        caches.put(MailThreadRepresentation.class, representationCache);
        caches.put(Filter.class, filtersCache);
    }

    public EntityCache<String, MailboxProfile> getProfileCache() {
        return profileCache;
    }

    public FoldersCache getFolderCache() {
        return folderCache;
    }

    public MessageCache getMessageCache() {
        return messageCache;
    }

    public EntityCache<String, MailThread> getThreadCache() {
        return threadCache;
    }

    public EntityCache<Integer, MailThreadRepresentation> getRepresentationCache() {
        return representationCache;
    }

    public FiltersCache getFiltersCache() {
        return filtersCache;
    }

    /** Puts an entity into the cache of its class; classes this cache does not keep are ignored. */
    @SuppressWarnings("unchecked")
    public <T, ID> void put(Class<T> clazz, ID id, T value) {
        // The unchecked cast holds because each class is registered with a cache of that same
        // class.
        EntityCache<ID, T> cache = (EntityCache<ID, T>) caches.get(clazz);
        if (cache != null) {
            cache.put(id, value);
        }
    }

    public void clearAll() {
        for (EntityCache<?, ?> cache : caches.values()) {
            cache.clear();
        }
    }

    /** Applies a change done on the DAOs' object cache; CLEAR_ALL empties every cache. */
    @Override
    public <T, ID> void apply(CacheHandler.CacheTask<T, ID> task) {
        // CLEAR_ALL tasks carry no entity class, so they are caught before the lookup and empty
        // every cache.
        if (task.getOperation() == CacheHandler.CacheOperation.CLEAR_ALL) {
            clearAll();
            return;
        }
        // Tasks for classes that are not registered find no cache and are dropped.
        EntityCache<?, ?> cache = caches.get(task.getEntityClass());
        if (cache != null) {
            cache.apply(task);
        }
    }
}
