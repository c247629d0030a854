/*
 * Caches serialized objects in memory by key. setSingle turns a value into bytes and stores them
 * with its class's loader, and getSingleOpt rebuilds a new object from those bytes on the io
 * scheduler. The map is concurrent, so writes from any thread can overlap with reads on io
 * threads.
 */
package com.vk.common.serialize

import com.vk.core.serialize.Serializer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps serialized objects by key for the process's life: each value is stored as its bytes, so a
 * read gives a fresh copy.
 */
object SerializerCache {

    /**
     * The loader is kept so the bytes can be read back into the value's own class.
     */
    private class Entry(val bytes: ByteArray, val loader: ClassLoader?)

    private val entries = ConcurrentHashMap<String, Entry>()

    fun setSingle(key: String, value: Serializer.StreamParcelable) {
        /**
         * A second set under the same key replaces the first.
         */
        entries[key] = Entry(Serializer.toByteArray(value), value.javaClass.classLoader)
    }

    /** The value under [key], read off the caller's thread; an empty [Optional] when none is kept. */
    fun getSingleOpt(key: String): Observable<Optional<Serializer.StreamParcelable>> =
        Observable.fromCallable {
            val entry = entries[key]
            // Wrapped in Optional because an RxJava Observable cannot emit null; a missing key
            // gives Optional(null).
            Optional(entry?.let { Serializer.fromByteArray<Serializer.StreamParcelable>(it.bytes, it.loader) })
        }.subscribeOn(Schedulers.io())

    fun clear(key: String) {
        entries.remove(key)
    }

    /** A value that may be absent. */
    class Optional<T>(val value: T?)
}
