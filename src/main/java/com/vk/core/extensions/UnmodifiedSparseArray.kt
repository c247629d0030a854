/*
 * Every overridden mutator throws UnsupportedOperationException, so the array stays as it was
 * constructed, while reads keep working as in SparseArray.
 */
package com.vk.core.extensions

import android.util.SparseArray

/** A SparseArray that refuses every change, so a shared instance stays as it is (empty). */
class UnmodifiedSparseArray<E> : SparseArray<E>() {

    override fun put(key: Int, value: E) = unsupported()

    override fun append(key: Int, value: E) = unsupported()

    override fun set(key: Int, value: E) = unsupported()

    override fun setValueAt(index: Int, value: E) = unsupported()

    override fun delete(key: Int) = unsupported()

    override fun remove(key: Int) = unsupported()

    override fun removeAt(index: Int) = unsupported()

    override fun removeAtRange(index: Int, size: Int) = unsupported()

    override fun clear() = unsupported()

    /**
     * Returns Nothing, so every override type-checks whatever its return type. Example: put(1, x)
     * throws before anything is stored.
     */
    private fun unsupported(): Nothing = throw UnsupportedOperationException("This SparseArray can't be modified")
}
