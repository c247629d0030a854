/*
 * Extension functions that turn org.json arrays and objects into Kotlin lists, primitive arrays
 * and maps, and read optional fields with a null or a default when the key is absent. The array
 * helpers walk indices 0 until length() and read each element with the matching typed getter, so
 * they throw JSONException when an element is missing or cannot be converted. The forEach helpers
 * accept a null array and do nothing for it, while the map helpers need a non-null array. The
 * object getters first check has(name) and only then call the throwing getter, so a missing key
 * never reaches it.
 */
package com.vk.core.extensions

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parse JSONArray to LongList
 */
fun JSONArray.toLongList(): List<Long> {
    // The list is sized to length() up front, so filling it never has to grow the backing array;
    // the first element that getLong cannot convert throws and no list is returned.
    val list = ArrayList<Long>(length())
    for (i in 0 until length()) {
        list.add(getLong(i))
    }
    return list
}

/**
 * Parse JSONArray to ArrayList<String>
 */
fun JSONArray.toStringList(): List<String> {
    val list = ArrayList<String>(length())
    for (i in 0 until length()) {
        list.add(getString(i))
    }
    return list
}

/**
 * Parse JSONArray to ArrayList<Int>
 */
fun JSONArray.toIntList(): List<Int> {
    val list = ArrayList<Int>(length())
    for (i in 0 until length()) {
        list.add(getInt(i))
    }
    return list
}

fun JSONArray.toIntArray(): IntArray {
    val array = IntArray(length())
    for (i in 0 until length()) {
        array[i] = getInt(i)
    }
    return array
}

fun JSONArray.toByteArray(): ByteArray {
    val array = ByteArray(length())
    for (i in 0 until length()) {
        // The mask keeps the low 8 bits, so 300 becomes 44 and 255 becomes the byte -1;
        // out-of-range values are truncated, not rejected.
        val value = getInt(i) and 0xFF
        array[i] = value.toByte()
    }
    return array
}

fun JSONArray.toLongArray(): LongArray {
    val array = LongArray(length())
    for (i in 0 until length()) {
        array[i] = getLong(i)
    }
    return array
}

inline fun JSONArray?.forEachInt(action: (value: Int) -> Unit) {
    // A null receiver returns at once without calling action, so callers can pass an optional
    // array straight from optJSONArray.
    this ?: return
    for (i in 0 until length()) {
        action(getInt(i))
    }
}

inline fun JSONArray?.forEachLong(action: (value: Long) -> Unit) {
    this ?: return
    for (i in 0 until length()) {
        action(getLong(i))
    }
}

inline fun JSONArray?.forEachString(action: (value: String) -> Unit) {
    this ?: return
    for (i in 0 until length()) {
        action(getString(i))
    }
}

inline fun JSONArray?.forEachByteIndexed(action: (index: Int, value: Byte) -> Unit) {
    this ?: return
    for (i in 0 until length()) {
        // Same low-byte truncation as toByteArray, but the index is handed to action alongside the
        // byte.
        val value = getInt(i) and 0xFF
        action(i, value.toByte())
    }
}

inline fun JSONArray?.forEachJsonObject(action: (value: JSONObject) -> Unit) {
    this ?: return
    for (i in 0 until length()) {
        // getJSONObject throws when an element is not an object, which stops the loop partway
        // after action has already run for the earlier elements.
        val value = getJSONObject(i)
        action(value)
    }
}

inline fun JSONArray?.forEachJsonArray(action: (value: JSONArray) -> Unit) {
    this ?: return
    for (i in 0 until length()) {
        val value = getJSONArray(i)
        action(value)
    }
}

/**
 * Because the function is inline, transform may use a bare return to leave the calling function,
 * abandoning the partly built list.
 */
inline fun <R> JSONArray.mapInt(transform: (value: Int) -> R): List<R> {
    val destination = ArrayList<R>(length())
    for (i in 0 until length()) {
        destination.add(transform(getInt(i)))
    }
    return destination
}

/**
 * The caller's collection is filled in place and the same instance is returned, so existing
 * contents are kept and the result can be chained.
 */
inline fun <R, C : MutableCollection<in R>> JSONArray.mapIntTo(destination: C, transform: (value: Int) -> R): C {
    for (i in 0 until length()) {
        destination.add(transform(getInt(i)))
    }
    return destination
}

inline fun <R> JSONArray.mapLong(transform: (value: Long) -> R): List<R> {
    val destination = ArrayList<R>(length())
    for (i in 0 until length()) {
        destination.add(transform(getLong(i)))
    }
    return destination
}

inline fun <R, C : MutableCollection<in R>> JSONArray.mapLongTo(destination: C, transform: (value: Long) -> R): C {
    for (i in 0 until length()) {
        destination.add(transform(getLong(i)))
    }
    return destination
}

inline fun <R> JSONArray.mapFloat(transform: (value: Float) -> R): List<R> {
    val destination = ArrayList<R>(length())
    for (i in 0 until length()) {
        // The value is read as a double and narrowed, so a value like 0.1 comes back as the
        // nearest Float and large magnitudes become Infinity.
        destination.add(transform(getDouble(i).toFloat()))
    }
    return destination
}

inline fun <R, C : MutableCollection<in R>> JSONArray.mapFloatTo(destination: C, transform: (value: Float) -> R): C {
    for (i in 0 until length()) {
        destination.add(transform(getDouble(i).toFloat()))
    }
    return destination
}

inline fun <R> JSONArray.mapString(transform: (value: String) -> R): List<R> {
    val destination = ArrayList<R>(length())
    for (i in 0 until length()) {
        destination.add(transform(getString(i)))
    }
    return destination
}

inline fun <R, C : MutableCollection<in R>> JSONArray.mapStringTo(destination: C, transform: (value: String) -> R): C {
    for (i in 0 until length()) {
        destination.add(transform(getString(i)))
    }
    return destination
}

inline fun <R> JSONArray.mapJsonObject(transform: (value: JSONObject) -> R): List<R> {
    val destination = ArrayList<R>(length())
    for (i in 0 until length()) {
        destination.add(transform(getJSONObject(i)))
    }
    return destination
}

inline fun <R, C : MutableCollection<in R>> JSONArray.mapJsonObjectTo(destination: C, transform: (value: JSONObject) -> R): C {
    for (i in 0 until length()) {
        val obj = getJSONObject(i)
        destination.add(transform(obj))
    }
    return destination
}

/**
 * Elements for which transform returns null are dropped, so the destination can end up holding
 * fewer items than the array.
 */
inline fun <R, C : MutableCollection<in R>> JSONArray.mapNotNullJsonObjectTo(destination: C, transform: (value: JSONObject) -> R?): C {
    for (i in 0 until length()) {
        val value = transform(getJSONObject(i))
        if (value != null) {
            destination.add(value)
        }
    }
    return destination
}

inline fun <R> JSONArray.mapNotNullJsonObject(transform: (value: JSONObject) -> R?): List<R> {
    val destination = ArrayList<R>(length())
    for (i in 0 until length()) {
        transform(getJSONObject(i))?.also {
            destination.add(it)
        }
    }
    return destination
}

inline fun JSONArray.mapNotNullArrays(transform: (value: JSONObject) -> JSONArray?): JSONArray {
    val destination = JSONArray()
    for (i in 0 until length()) {
        // Each non-null result is put as one nested element rather than merged, so two results [1]
        // and [2] give [[1],[2]].
        transform(getJSONObject(i))?.also(destination::put)
    }
    return destination
}

/**
 * Despite the name, null results from transform are skipped here just as in mapNotNullJsonObject.
 */
inline fun <R> JSONArray.mapJsonArray(transform: (value: JSONArray) -> R?): List<R> {
    val destination = ArrayList<R>(length())
    for (i in 0 until length()) {
        transform(getJSONArray(i))?.also(destination::add)
    }
    return destination
}

inline fun <R, C : MutableCollection<in R>> JSONArray.mapJsonArrayTo(destination: C, transform: (value: JSONArray) -> R?): C {
    for (i in 0 until length()) {
        transform(getJSONArray(i))?.also(destination::add)
    }
    return destination
}

/**
 * Entries whose key or value fails to parse, or parses to null, are skipped
 */
inline fun <T, R> JSONObject.toMap(keyParser: (String) -> T?, valueParser: (Any) -> R?): Map<T, R> {
    val result = HashMap<T, R>()
    val keysSet = keys()
    while (keysSet.hasNext()) {
        val key = keysSet.next()
        val parsedKey = try {
            // Any Throwable from keyParser is swallowed and treated as a null key, so the entry is
            // dropped instead of failing the whole map.
            keyParser(key)
        } catch (ignored: Throwable) {
            null
        }
        val parsedValue = try {
            // A failing get(key) or valueParser is likewise turned into null, so one bad value
            // skips only its own entry.
            valueParser(get(key))
        } catch (ignored: Throwable) {
            null
        }
        // If two raw keys parse to the same key, the one iterated later overwrites the earlier
        // value.
        if (parsedKey != null && parsedValue != null) {
            result[parsedKey] = parsedValue
        }
    }
    return result
}

/**
 * Parse JSONObject to HashMap
 */
fun JSONObject.toMap(): Map<String, Any> {
    // A HashMap gives no defined key order; use toLinkedHashMap when the order from keys()
    // matters.
    val result = HashMap<String, Any>()
    val keysSet = keys()
    while (keysSet.hasNext()) {
        val key = keysSet.next()
        val value = get(key)
        result.put(key, value)
    }
    return result
}

fun JSONObject.toLinkedHashMap(): LinkedHashMap<String, Any> {
    // LinkedHashMap keeps entries in the order keys() yields them.
    val result = LinkedHashMap<String, Any>()
    val keysSet = keys()
    while (keysSet.hasNext()) {
        val key = keysSet.next()
        val value = get(key)
        result.put(key, value)
    }
    return result
}

fun JSONArray.toList(): List<Any> {
    val result = ArrayList<Any>(length())
    for (i in 0 until length()) {
        result.add(get(i))
    }
    return result
}

/**
 * toSet builds an insertion-ordered set, so the order of keys() is kept.
 */
fun JSONObject.keysSet(): Set<String> = keys().asSequence().toSet()

/**
 * Get JSONObject.first() or null?
 */
fun JSONArray.firstOrNull(predicate: (JSONObject) -> Boolean): JSONObject? {
    for (i in 0 until length()) {
        // Elements are read as objects until one matches, so a non-object element before the first
        // match throws instead of being skipped.
        val jsonPartWithUserInfo = getJSONObject(i)
        if (predicate(jsonPartWithUserInfo)) {
            return jsonPartWithUserInfo
        }
    }
    return null
}

/**
 * Flatten [ [a, b], [c, d] ] -> [a, b, c, d]
 */
fun JSONArray.flatten(): JSONArray {
    val data = JSONArray()
    for (i1 in 0 until length()) {
        // Every outer element must be an array and every inner element an object; otherwise
        // getJSONArray or getJSONObject throws.
        val partition = this.getJSONArray(i1)
        for (i2 in 0 until partition.length()) {
            val value = partition.getJSONObject(i2)
            data.put(value)
        }
    }
    return data
}

/**
 * Get JSONObject.opt(name)?.toString()
 */
fun JSONObject.getOptStringOrNull(name: String): String? = when {
    // isNull is true both for a missing key and for an explicit JSON null, so both give null; any
    // other value comes back in string form, e.g. 5 becomes "5".
    isNull(name) -> null
    else -> optString(name)
}

/**
 * Get JSONObject string value or null
 */
fun JSONObject.getStringOrNull(name: String): String? = when {
    // Unlike getOptStringOrNull, a key present with a JSON null value passes has and goes to
    // getString instead of yielding null.
    has(name) -> getString(name)
    else      -> null
}

fun JSONObject.getString(name: String, defValue: String): String = when {
    has(name) -> getString(name)
    else      -> defValue
}

/**
 * Get JSONObject int value or null
 */
fun JSONObject.getIntOrNull(name: String): Int? = when {
    // Only absence falls back to null; a present value that getInt cannot convert still throws.
    has(name) -> getInt(name)
    else      -> null
}

fun JSONObject.getInt(name: String, defValue: Int): Int = when {
    has(name) -> getInt(name)
    else      -> defValue
}

/**
 * Get JSONObject long value or null
 */
fun JSONObject.getLongOrNull(name: String): Long? = when {
    has(name) -> getLong(name)
    else      -> null
}

fun JSONObject.getLong(name: String, defValue: Long): Long = when {
    has(name) -> getLong(name)
    else      -> defValue
}

fun JSONObject.getDouble(name: String, defValue: Double): Double = when {
    has(name) -> getDouble(name)
    else      -> defValue
}

fun JSONObject.getFloatOrNull(name: String): Float? = when {
    // The value is read as a double and narrowed to Float, as in mapFloat.
    has(name) -> getDouble(name).toFloat()
    else      -> null
}

/**
 * Get JSONObject boolean value or null
 */
fun JSONObject.getBooleanOrNull(name: String): Boolean? = when {
    has(name) -> getBoolean(name)
    else      -> null
}

fun JSONObject.getBoolean(name: String, defValue: Boolean): Boolean = when {
    has(name) -> getBoolean(name)
    else      -> defValue
}
