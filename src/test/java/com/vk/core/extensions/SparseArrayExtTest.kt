/*
 * Checks the SparseArray helpers against Robolectric's SparseArray, which keeps its entries sorted
 * by key. Each test builds arrays with sparse and reads them back with entries as key-value pairs
 * in index order. Key order is therefore part of every expected list.
 */
package com.vk.core.extensions

import android.util.SparseArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SparseArrayExtTest {

    private fun sparse(vararg pairs: Pair<Int, String>) = SparseArray<String>().apply { pairs.forEach { put(it.first, it.second) } }

    private fun SparseArray<String>.entries() = (0 until size()).map { keyAt(it) to valueAt(it) }

    @Test
    fun mergingAndRemovingMakeNewArrays() {
        val a = sparse(1 to "a", 5 to "e")
        val b = sparse(5 to "E", 3 to "c")
        // On the shared key 5 the value of b wins, and the merged entries come out sorted by key.
        assertEquals(listOf(1 to "a", 3 to "c", 5 to "E"), sparseArrayFrom(a, b).entries())
        assertEquals(listOf(5 to "e"), a.remove(listOf(1, 7)).entries())
        assertEquals(listOf(1 to "a", 5 to "e"), a.entries())
        // Key 9, which a lacks, is still copied, with a null value; remove above returned a new
        // array and left a whole.
        assertEquals(listOf(1 to "a", 9 to null), a.copy(listOf(1, 9)).entries())
    }

    @Test
    fun lookupsFollowKeyOrder() {
        // The keys are inserted out of order, so first and last mean the lowest and highest key
        // (10 and 30), and index 1 holds key 20.
        val s = sparse(30 to "z", 10 to "x", 20 to "y")
        assertEquals("x", s.firstOrNull())
        assertEquals("z", s.lastOrNull())
        assertEquals("y", s.firstOrNull { it > "x" })
        assertEquals(20, s.keyAtOrNull(1))
        // Indexes 3 and -1 fall outside the three entries and give null instead of throwing.
        assertNull(s.keyAtOrNull(3))
        assertNull(s.keyAtOrNull(-1))
        assertEquals(listOf("x", "y", "z"), s.values())
        assertEquals(listOf("x", "y", "z"), s.iterator().asSequence().toList())
        assertEquals(setOf(10, 20, 30), s.keys())
        assertEquals(mapOf(10 to "x", 20 to "y", 30 to "z"), s.toMap())
        assertTrue(s.containsCompat(20) && s.notContains(21))
    }

    @Test
    fun transformsKeepOrSkipEntries() {
        val s = sparse(1 to "one", 2 to "two", 3 to "three")
        // Entries whose transform gives null are dropped: "two" goes, and "one" and "three" become
        // their lengths, 3 and 5.
        assertEquals(listOf(1 to 3, 3 to 5), s.mapNoNull { _, v -> v.length.takeIf { v != "two" } }.let { r -> (0 until r.size()).map { r.keyAt(it) to r.valueAt(it) } })
        assertEquals(listOf(2 to "two"), s.filterByValue { it.startsWith("t") && it.length == 3 }.entries())
        // A null new key drops the entry; "two" moves to 3 + 1 = 4 and "three" to 5 + 1 = 6.
        assertEquals(listOf(4 to "two", 6 to "three"), s.changeKeys { v -> if (v == "one") null else v.length + 1 }.entries().sortedBy { it.first })
    }

    @Test(expected = UnsupportedOperationException::class)
    fun emptySparseArrayStaysEmpty() {
        val empty = emptySparseArray<String>()
        assertTrue(empty.isEmpty())
        // The test passes only if this put throws UnsupportedOperationException, so the shared
        // empty array cannot be filled.
        empty.put(1, "x")
    }
}
