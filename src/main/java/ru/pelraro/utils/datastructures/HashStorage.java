/*
 * Keeps one Integer per key in a HashMap, overwritten on every put.
 */
package ru.pelraro.utils.datastructures;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the last hash seen for each key, to tell whether a keyed value changed since.
 */
public class HashStorage<K> {

    private final Map<K, Integer> hashes = new HashMap<>();

    /**
     * Stores the hash for the key and returns true when the key had no hash or another one;
     * returns false (and changes nothing) when the key already has this hash.
     */
    public boolean putIfHasNotEqualHash(K key, int hash) {
        Integer old = hashes.put(key, hash);
        // Example: putting hash 5 twice for a key gives true then false; a later 7 gives true
        // again.
        return old == null || old != hash;
    }
}
