/*
 * Pairs an id with an optional value, so a CacheTask can carry a put, a removal or an id change in
 * one immutable object.
 */
package ru.pelraro.data.cache;

/** One cached object with its id; the value is null for operations that only name an id. */
public class CacheEntry<ID, T> {

    private final ID id;
    private final T value;

    public CacheEntry(ID id, T value) {
        this.id = id;
        this.value = value;
    }

    public ID getId() {
        return id;
    }

    public T getValue() {
        return value;
    }
}
