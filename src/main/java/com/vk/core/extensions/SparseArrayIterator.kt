/*
 * Walks positions 0 to size() - 1 and reads size() on every check, so the array should not change
 * while it is being iterated.
 */
package com.vk.core.extensions

import android.util.SparseArray

/** Iterates the values of [array] in ascending key order. */
class SparseArrayIterator<V>(private val array: SparseArray<V>) : Iterator<V> {

    private var index = 0

    override fun hasNext(): Boolean = index < array.size()

    override fun next(): V {
        // Throws past the end, as the Iterator contract requires.
        if (!hasNext()) throw NoSuchElementException()
        return array.valueAt(index++)
    }
}
