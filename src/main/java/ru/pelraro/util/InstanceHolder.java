/*
 * One process-wide holder, made lazily under the class lock. put stores a weak reference keyed by
 * hashCode, and get drops a key once its object has been collected.
 */
package ru.pelraro.util;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Keeps objects that must be found again from an intent (an undo that a notification or a new
 * screen attaches to): an object is put under its hash code, which the intent carries as text,
 * and is got back with that code while it is still alive. Objects are held weakly.
 */
public final class InstanceHolder {

    private static InstanceHolder instance;

    private final SparseArray<WeakReference<Object>> instances = new SparseArray<>();

    private InstanceHolder() {
    }

    public static synchronized InstanceHolder from(Context context) {
        if (instance == null) {
            instance = new InstanceHolder();
        }
        return instance;
    }

    /** Keeps the object and returns the key to get it back with (its hash code). */
    public synchronized int put(Object object) {
        // Objects with equal hash codes share a key, so the later put replaces the earlier one;
        // for example, two equal strings give the same key.
        int key = object.hashCode();
        instances.put(key, new WeakReference<>(object));
        return key;
    }

    /** The object kept under the key, or null when there is none or it is gone. */
    public synchronized Object get(int key) {
        WeakReference<Object> reference = instances.get(key);
        Object object = reference == null ? null : reference.get();
        // Removes an entry whose object was collected, so dead keys are cleared only when they are
        // looked up.
        if (reference != null && object == null) {
            instances.remove(key);
        }
        // Also null for a key that was never put.
        return object;
    }
}
