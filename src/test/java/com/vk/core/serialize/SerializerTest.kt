/*
 * Round-trips a value through the Serializer by byte array, by Parcel and by copy, and checks that
 * every kind of field comes back intact. Item and Holder write their fields in serializeTo and
 * read them back in their CREATOR in the same order, because the stream carries no field names.
 * assertSame compares the results field by field. A creator that reads fewer fields than were
 * written must fail with DeserializationError.
 */
package com.vk.core.serialize

import android.os.Bundle
import android.os.Parcel
import android.util.SparseArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerializerTest {

    data class Item(val id: Int, val name: String?) : Serializer.StreamParcelableAdapter() {
        /**
         * The fields are written in the order createFromSerializer reads them: id first, then the
         * nullable name.
         */
        override fun serializeTo(s: Serializer) {
            s.writeInt(id)
            s.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Item> {
                override fun createFromSerializer(s: Serializer) = Item(s.readInt(), s.readString())
                override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
            }
        }
    }

    data class Holder(
        val flag: Boolean,
        val count: Long,
        val optInt: Int?,
        val noInt: Int?,
        val range: LongRange?,
        val ints: IntArray?,
        val strings: List<String?>?,
        val items: List<Item>?,
        val byKey: Map<Int, Item>,
        val extras: Bundle?
    ) : Serializer.StreamParcelableAdapter() {
        override fun serializeTo(s: Serializer) {
            s.writeBoolean(flag)
            s.writeLong(count)
            // One optional int holds a value and the other is null, so both cases of the optional
            // encoding are covered.
            s.writeIntOpt(optInt)
            s.writeIntOpt(noInt)
            s.writeLongRangeOpt(range)
            s.writeIntArray(ints)
            // The list carries a null element; the cast changes only the static type, and the
            // round trip expects that null back.
            @Suppress("UNCHECKED_CAST")
            s.writeStringList(strings as List<String>?)
            s.writeList(items)
            // The map is copied into a SparseArray for writing, and the reader turns it back into
            // a map, so the order of keys 10 and 3 does not matter.
            s.writeSparseArray(SparseArray<Item>().apply { byKey.forEach { (k, v) -> put(k, v) } })
            s.writeBundle(extras)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Holder> {
                // Reads in exactly serializeTo's order; each read takes the next value from the
                // stream.
                override fun createFromSerializer(s: Serializer): Holder {
                    val flag = s.readBoolean()
                    val count = s.readLong()
                    val optInt = s.readIntOpt()
                    val noInt = s.readIntOpt()
                    val range = s.readLongRangeOpt()
                    val ints = s.createIntArray()
                    val strings = s.createStringArrayList()
                    val items = s.readArrayList<Item>()
                    val sparse = s.readSparseArray<Item>()
                    val byKey = (0 until sparse.size()).associate { sparse.keyAt(it) to sparse.valueAt(it) }
                    // The class loader lets the Item stored as a Parcelable in the bundle be
                    // created again.
                    val extras = s.readBundle(Holder::class.java.classLoader)
                    return Holder(flag, count, optInt, noInt, range, ints, strings, items, byKey, extras)
                }

                override fun newArray(size: Int): Array<Holder?> = arrayOfNulls(size)
            }
        }
    }

    /** Writes one field more than its creator reads, so the end marker is not where it is expected. */
    class Unbalanced(val a: Int) : Serializer.StreamParcelableAdapter() {
        override fun serializeTo(s: Serializer) {
            s.writeInt(a)
            s.writeInt(a)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Unbalanced> {
                override fun createFromSerializer(s: Serializer) = Unbalanced(s.readInt())
                override fun newArray(size: Int): Array<Unbalanced?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses edge values: a long near Long.MAX_VALUE, Int.MIN_VALUE, Cyrillic text, an empty string,
     * a null list element, and a bundle holding a nested bundle and a Parcelable.
     */
    private fun sample() = Holder(
        flag = true,
        count = Long.MAX_VALUE - 3,
        optInt = -7,
        noInt = null,
        range = 5L..42L,
        ints = intArrayOf(1, -2, Int.MIN_VALUE),
        strings = listOf("один", null, ""),
        items = listOf(Item(1, "a"), Item(2, null)),
        byKey = mapOf(10 to Item(10, "ten"), 3 to Item(3, "three")),
        extras = Bundle().apply {
            putInt("i", 4)
            putLong("l", 5L)
            putBoolean("b", true)
            putDouble("d", 2.5)
            putString("s", "str")
            putBundle("inner", Bundle().apply { putFloat("f", 1.5f) })
            putParcelable("item", Item(9, "nine"))
        }
    )

    /**
     * Compares field by field rather than with Holder.equals. A data class compares an IntArray by
     * reference, and Bundle has no value equality, so the bundle is checked key by key.
     */
    private fun assertSame(expected: Holder, actual: Holder?) {
        actual!!
        assertEquals(expected.flag, actual.flag)
        assertEquals(expected.count, actual.count)
        assertEquals(expected.optInt, actual.optInt)
        assertNull(actual.noInt)
        assertEquals(expected.range, actual.range)
        assertArrayEquals(expected.ints, actual.ints)
        assertEquals(expected.strings, actual.strings)
        assertEquals(expected.items, actual.items)
        assertEquals(expected.byKey, actual.byKey)
        val e = expected.extras!!
        val a = actual.extras!!
        // The key sets are compared first, so an extra or missing key fails even when every value
        // below matches.
        assertEquals(e.keySet(), a.keySet())
        assertEquals(4, a.getInt("i"))
        assertEquals(5L, a.getLong("l"))
        assertTrue(a.getBoolean("b"))
        assertEquals(2.5, a.getDouble("d"), 0.0)
        assertEquals("str", a.getString("s"))
        assertEquals(1.5f, a.getBundle("inner")!!.getFloat("f"), 0f)
        assertEquals(Item(9, "nine"), a.getParcelable<Item>("item"))
    }

    @Test
    fun roundTripThroughBytes() {
        val value = sample()
        val bytes = Serializer.toByteArray(value)
        assertSame(value, Serializer.fromByteArray<Holder>(bytes, Holder::class.java.classLoader))
    }

    @Test
    fun roundTripThroughParcel() {
        val value = sample()
        // Writing leaves the position at the end of the data; it must go back to 0 before the
        // creator reads.
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertSame(value, Holder.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun copyMakesAnEqualNewObject() {
        val value = sample()
        val copy = Serializer.copy(value)
        assertNotSame(value, copy)
        assertSame(value, copy)
    }

    @Test
    fun listsAndNullsRoundTrip() {
        assertEquals(listOf(3, 0, -1), Serializer.fromByteIntList(Serializer.toByteIntList(listOf(3, 0, -1))))
        // A null list survives the round trip as null, not as an empty list.
        assertNull(Serializer.fromByteIntList(Serializer.toByteIntList(null)))
        assertEquals(listOf("x", ""), Serializer.fromByteStringList(Serializer.toByteStringList(listOf("x", ""))))
        val items = listOf(Item(1, "a"), Item(2, "b"))
        // The class loader is passed so the Item elements can be created when reading.
        assertEquals(items, Serializer.fromByteArrayList<Item>(Serializer.toByteArrayList(items), Item::class.java.classLoader))
    }

    @Test
    fun mismatchedReadIsAnError() {
        val bytes = Serializer.toByteArray(Unbalanced(1))
        // fail throws an AssertionError, which the catch below does not take, so a read that
        // succeeds fails the test.
        try {
            Serializer.fromByteArray<Unbalanced>(bytes, Unbalanced::class.java.classLoader)
            fail("a creator that reads less than was written must be caught by the end marker")
        } catch (e: Serializer.DeserializationError) {
            // expected
        }
    }
}
