package ru.pelraro.data.cache;

/** A cache that CacheHandler keeps in step: it applies the operations done on another cache. */
public interface CacheSource {

    <T, ID> void apply(CacheHandler.CacheTask<T, ID> task);
}
