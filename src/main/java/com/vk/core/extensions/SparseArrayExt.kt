/*
 * Extension helpers for Android's sparse arrays: key-presence checks, set-style wrappers around
 * put, and copying, filtering, mapping and bulk-insert operations. Those operations return a new
 * array, except the putAll and copyTo variants, which write into an existing one. Nearly
 * everything walks entries by index with keyAt/valueAt through the forEach helpers, so keys and
 * values come out in ascending key order. The collection views (toIterable, toCollection,
 * toMutableList) go through iterator(), which wraps the array in SparseArrayIterator.
 */
package com.vk.core.extensions

import android.util.ArrayMap
import android.util.LongSparseArray
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.util.SparseLongArray
import androidx.core.util.set

fun SparseArray<*>.containsCompat(key: Int): Boolean {
    // indexOfKey returns a negative value when the key is absent, so only a non-negative index
    // means the key is present.
    return indexOfKey(key) >= 0;
}

fun SparseArray<*>.notContains(key: Int): Boolean {
    return !containsCompat(key);
}

/**
 * The receiver is not changed. Kept entries go into a fresh array with their original keys.
 */
fun <T> SparseArray<T>.filterByValue(predicate: (T) -> Boolean): SparseArray<T> {
    val result = SparseArray<T>();
    forEach { key, value ->
        if (predicate.invoke(value)) {
            result.put(key, value);
        }
    }
    return result;
}

fun SparseIntArray.containsCompat(key: Int): Boolean {
    return indexOfKey(key) >= 0;
}

/**
 * Entries from the source overwrite existing entries with the same key. Returning the receiver
 * lets calls be chained, as sparseArrayFrom does.
 */
fun <T> SparseArray<T>.putAll(from: SparseArray<T>): SparseArray<T> {
    from.forEach { key, value ->
        put(key, value);
    }
    return this;
}

fun SparseIntArray.putAll(from: SparseIntArray) {
    from.forEach { key, value ->
        put(key, value);
    }
}

fun <T> LongSparseArray<T>.set(key: Long, value: T) {
    put(key, value);
}

fun SparseLongArray.set(key: Int, value: Long) {
    put(key, value);
}

fun SparseIntArray.set(key: Int, value: Int) {
    put(key, value);
}

/**
 * The value is narrowed with toInt, so a fractional value such as 2.9 is stored as 2.
 */
fun SparseIntArray.set(key: Int, value: Number) {
    put(key, value.toInt());
}

fun SparseBooleanArray.set(key: Int, value: Boolean) {
    put(key, value);
}

fun <E> androidx.collection.LongSparseArray<E>.set(key: Long, value: E) {
    put(key, value);
}

// Shared read-only instance handed out by emptySparseArray()
private val EMPTY: SparseArray<Any> = UnmodifiedSparseArray()

fun <T> emptySparseArray(): SparseArray<T> {
    // One shared instance serves every element type. The unchecked cast works because the type
    // argument is erased at runtime.
    return EMPTY as SparseArray<T>;
}

inline fun <T : Any> sparseArrayFrom(key: Int, value: T): SparseArray<T> {
    return SparseArray<T>(1).apply { put(key, value); }
}

fun <T> sparseArrayFrom(sa1: SparseArray<T>, sa2: SparseArray<T>): SparseArray<T> {
    // The capacity is the sum of both sizes. sa2 is copied last, so it wins on a duplicate key:
    // key 3 -> "a" in sa1 and 3 -> "b" in sa2 gives 3 -> "b".
    return SparseArray<T>(sa1.size() + sa2.size()).putAll(sa1).putAll(sa2);
}

fun <T> SparseArray<T>.remove(keys: Collection<Int>): SparseArray<T> {
    // The receiver is copied into a new array before removal, so the original is left unchanged.
    // keys.size is only the initial capacity, which grows as the copy needs.
    val sa = SparseArray<T>(keys.size).putAll(this);
    for (key in keys) {
        sa.remove(key);
    }
    return sa;
}

fun <T> SparseArray<T>.copy(keys: Collection<Int>): SparseArray<T> {
    val sa = SparseArray<T>(keys.size);
    for (key in keys) {
        // A requested key that is absent is still inserted, mapped to null, so the result has one
        // entry per distinct requested key.
        sa.put(key, getOrNull(key));
    }
    return sa;
}

fun <T> SparseArray<T>.copyTo(out: SparseArray<T>) {
    out.putAll(this);
}

/**
 * If idGenerator returns the same id for two items, the later item in the collection replaces the
 * earlier one.
 */
inline fun <T> SparseArray<T>.putAll(from: Collection<T>, idGenerator: (T) -> Int): SparseArray<T> {
    from.forEach {
        put(idGenerator.invoke(it), it);
    }
    return this;
}

/**
 * A null result means either that nothing matched or that the first match was itself a null value.
 */
fun <T> SparseArray<T>.firstOrNull(predicate: (T) -> Boolean): T? {
    for (i in 0 until size()) {
        val value = valueAt(i)
        if (predicate.invoke(value)) {
            return value;
        }
    }
    return null;
}

fun SparseArray<*>.keyAtOrNull(pos: Int): Int? {
    // Any position outside 0 until size() yields null instead of letting keyAt index past the
    // stored entries.
    return if (pos < size() && pos >= 0) {
        keyAt(pos);
    } else {
        null;
    }
}

// Entries whose transformed value is null are skipped
inline fun <T, R> SparseArray<T>.mapNoNull(transform: (key: Int, value: T) -> R?): SparseArray<R> {
    val sa = SparseArray<R>();
    forEach { key, value ->
        val r = transform.invoke(key, value);
        if (r != null) {
            // This is the indexed-set operator imported from androidx.core.util.
            sa[key] = r;
        }
    }
    return sa;
}

fun <V> SparseArray<V>.values(): List<V> {
    val list = ArrayList<V>(size())
    forEachValue {
        list.add(it);
    }
    return list;
}

inline fun <V> SparseArray<V>.firstOrNull(): V? {
    return if (isEmpty()) null else valueAt(0);
}

inline fun <V> SparseArray<V>.lastOrNull(): V? {
    return if (isEmpty()) null else valueAt(size() - 1);
}

inline fun <V> SparseArray<V>.isNotEmpty(): Boolean {
    return !isEmpty();
}

inline fun <V> SparseArray<V>.isEmpty(): Boolean {
    return size() == 0;
}

/**
 * Unlike firstOrNull, an empty array throws here. Otherwise the value with the smallest key is
 * returned.
 */
inline fun <V> SparseArray<V>.first(): V {
    if (isEmpty()) {
        throw NoSuchElementException("List is empty.")
    }
    return valueAt(0);
}

fun <V> SparseArray<V>.iterator(): Iterator<V> {
    return SparseArrayIterator(this);
}

inline fun <V, R> SparseArray<V>.transformValue(transform: (V) -> R): SparseArray<R> {
    val sa = SparseArray<R>(size());
    forEach { key, value ->
        sa.put(key, transform.invoke(value));
    }
    return sa;
}

// Values for which the mapper returns null are dropped
inline fun <V> SparseArray<V>.changeKeys(mapper: (V) -> Int?): SparseArray<V> {
    val sparse = SparseArray<V>(size());
    forEach { _, value ->
        val newKey = mapper.invoke(value);
        if (newKey != null) {
            sparse[newKey] = value;
        }
    }
    return sparse;
}

/**
 * The keys go into a HashSet, so their ascending order is not kept in the result.
 */
inline fun SparseBooleanArray.keys(): Set<Int> {
    val keys = HashSet<Int>(size());
    for (i in 0 until size()) {
        val key = keyAt(i);
        keys.add(key);
    }
    return keys;
}

inline fun SparseIntArray.keys(): Set<Int> {
    val keys = HashSet<Int>(size());
    for (i in 0 until size()) {
        val key = keyAt(i);
        keys.add(key);
    }
    return keys;
}

inline fun SparseArray<*>.keys(): Set<Int> {
    val keys = HashSet<Int>(size());
    for (i in 0 until size()) {
        val key = keyAt(i);
        keys.add(key);
    }
    return keys;
}

inline fun SparseBooleanArray.forEach(action: (key: Int, value: Boolean) -> Unit) {
    // The index range is fixed when the loop starts, so the action should not add or remove
    // entries in the array being walked.
    for (i in 0 until size()) {
        val key = keyAt(i)
        val value = valueAt(i)
        action(key, value)
    }
}

inline fun SparseIntArray.forEach(action: (key: Int, value: Int) -> Unit) {
    for (i in 0 until size()) {
        val key = keyAt(i)
        val value = valueAt(i)
        action(key, value)
    }
}

inline fun <V> SparseArray<V>.forEach(action: (key: Int, value: V) -> Unit) {
    for (i in 0 until size()) {
        val key = keyAt(i)
        val value = valueAt(i)
        action(key, value)
    }
}

inline fun <V> SparseArray<V>.forEachKey(action: (key: Int) -> Unit) {
    for (i in 0 until size()) {
        val key = keyAt(i)
        action(key)
    }
}

inline fun <V> SparseArray<V>.forEachValue(action: (value: V) -> Unit) {
    for (i in 0 until size()) {
        val value = valueAt(i)
        action(value)
    }
}

/**
 * The new array is presized to the receiver's size, and every key is carried over unchanged.
 */
inline fun <V, R> SparseArray<V>.map(mapper: (V) -> R): SparseArray<R> {
    val sparse = SparseArray<R>(size())
    forEach { key, value ->
        sparse[key] = mapper.invoke(value);
    }
    return sparse;
}

inline fun SparseIntArray.replaceAll(from: SparseIntArray) {
    // The receiver is emptied first, so afterwards it holds exactly the entries of from.
    clear();
    putAll(from);
}

inline fun <V> SparseArray<V>.toMap(): Map<Int, V> {
    val map = ArrayMap<Int, V>();
    forEach { key, value ->
        map[key] = value;
    }
    return map;
}

inline fun <V> SparseArray<V>.toMutableList(): MutableList<V> {
    return toIterable().toMutableList();
}

inline fun <V, R> SparseArray<V>.mapNotNull(transform: (key: Int, value: V) -> R?): List<R> {
    val list = ArrayList<R>();
    forEach { key, value ->
        val key = transform.invoke(key, value);
        if (key != null) {
            list.add(key);
        }
    }
    return list;
}

inline fun SparseBooleanArray.filterByValue(predicate: (Boolean) -> Boolean): SparseBooleanArray {
    val map = SparseBooleanArray();
    forEach { key, value ->
        if (predicate.invoke(value)) {
            map.put(key, value);
        }
    }
    return map;
}

inline fun SparseIntArray.getOrNull(key: Int): Int? {
    // The presence check is needed because a plain get on an absent key returns 0, which could not
    // be told apart from a stored 0.
    return if (containsCompat(key)) get(key) else null;
}

inline fun SparseBooleanArray.putAll(from: SparseBooleanArray): SparseBooleanArray {
    from.forEach { key, value ->
        this.put(key, value);
    }
    return this;
}

inline fun SparseIntArray.values(): List<Int> {
    val values = ArrayList<Int>(size());
    forEach { _, value ->
        values.add(value);
    }
    return values;
}

inline fun <V> SparseIntArray.toList(action: (Int, Int) -> V): List<V> {
    val list = ArrayList<V>();
    forEach { key, value ->
        list.add(action(key, value));
    }
    return list;
}

inline fun <T> SparseArray<T>.any(predicate: (T) -> Boolean): Boolean {
    for (i in 0 until this.size()) {
        val value = valueAt(i);
        if (predicate.invoke(value)) {
            return true;
        }
    }
    return false;
}

inline fun <T> SparseArray<T>.getOrNull(key: Int?): T? {
    // A null key short-circuits to null without touching the array.
    return if (key == null) null else get(key);
}

/**
 * The returned collection is a live view. size and iteration read the array on every call, so
 * later changes to the array show through.
 */
inline fun <V> SparseArray<V>.toCollection(): Collection<V> = object : AbstractCollection<V>() {
    override fun iterator(): Iterator<V> = toIterable().iterator();

    override val size: Int get() = this@toCollection.size();

    override fun isEmpty(): Boolean = this@toCollection.size() == 0;

    override fun contains(element: V): Boolean {
        // Each check scans the values linearly through a fresh iterator.
        return toIterable().contains(element)
    }

    override fun containsAll(elements: Collection<V>): Boolean {
        elements.forEach {
            if (!contains(it)) {
                return false;
            }
        }
        return true;
    }

}

/**
 * Each call to iterator() starts a new walk from the first entry.
 */
inline fun <V> SparseArray<V>.toIterable(): Iterable<V> = Iterable { iterator() }
