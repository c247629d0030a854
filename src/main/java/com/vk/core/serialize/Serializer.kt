/*
 * Turns objects into a flat sequence of primitive values and back, on top of either an Android
 * Parcel or a Java DataOutput/DataInput stream. The abstract Serializer builds strings, optionals,
 * arrays, lists, maps, sparse arrays and nested objects from a small set of primitive reads and
 * writes. Three private subclasses override those primitives: one over a Parcel in both
 * directions, one that only writes to a DataOutput and one that only reads from a DataInput. A
 * StreamParcelable writes itself in serializeTo and is rebuilt by a static CREATOR, which is found
 * by reflection and cached per class loader. Reads must mirror writes exactly in type and order,
 * because only counts, flags, class names and a hash are stored.
 */
package com.vk.core.serialize

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInput
import java.io.DataInputStream
import java.io.DataOutput
import java.io.DataOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Collection writers share one framing: an int count, -1 when the collection is null, then each
 * element in iteration order. Readers treat any negative count as absent and return null or an
 * empty collection depending on the method, so a null and an empty collection can come back the
 * same.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate", "FoldInitializerAndIfToElvis")
abstract class Serializer {

    /**
     * StreamParcelable - Объект для сериализации.
     * Сериализация выполняется с помощью объекта [Creator]
     * Укажите в поле [CREATOR] ваш [Creator] для создания объектов вашего класса.
     *
     */
    interface StreamParcelable : Parcelable {

        /**
         * Must write the object's fields in exactly the order and types that its CREATOR's
         * createFromSerializer reads them; nothing else records where one field ends and the next
         * begins.
         */
        fun serializeTo(s: Serializer)

        override fun describeContents(): Int = 0

        /**
         * Writes only the fields, without the class name and trailing hash that
         * writeStreamParcelable adds. The companion logs any Exception and does not rethrow it, so
         * a failed write leaves partial data in dest.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            Serializer.writeToParcel(this, dest)
        }

    }

    /**
     * Variant of StreamParcelable whose Parcelable methods are final, so subclasses supply only
     * serializeTo and the Parcel layout stays the same as the stream layout.
     */
    abstract class StreamParcelableAdapter : StreamParcelable {
        final override fun writeToParcel(dest: Parcel, flags: Int) {
            Serializer.writeToParcel(this, dest)
        }

        final override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Rebuilds objects from a Serializer. It is looked up through a public static field named
     * CREATOR, and the same object serves Android's Parcel path through createFromParcel.
     */
    interface Creator<T> : Parcelable.Creator<T> {

        /**
         * Wraps the Parcel in a ParcelSerializer so that the Parcel and stream paths share one
         * createFromSerializer; reading starts at the Parcel's current position.
         */
        override fun createFromParcel(source: Parcel): T {
            return createFromSerializer(Serializer.get(source))
        }

        fun createFromSerializer(s: Serializer): T
    }

    /**
     * Every failure during reading ends up as this type, because wrapError converts any Throwable
     * thrown inside it; the where text is usually the class name being read.
     */
    open class DeserializationError : RuntimeException {
        constructor(th: Throwable) : super(th)
        constructor(where: String?) : super("Deserialization error in $where")
        constructor(where: String?, e: Throwable) : super("Deserialization error in $where", e)
    }

    /**
     * Thrown while a CREATOR is being resolved, when the named class breaks the StreamParcelable
     * protocol or cannot be loaded or accessed.
     */
    class BadSerializableException(detailMessage: String) : DeserializationError(detailMessage)

    /**
     * Tags each Bundle value in the stream format. The ordinal is written as an int, so reordering
     * or inserting constants changes how data that is already written decodes.
     */
    private enum class Descriptor {
        Boolean, Byte, Int, Long, Float, Double, String, Bundle, StreamParcelable, Parcelable
    }

    /**
     * Primitive reads and writes throw UnsupportedOperationException unless a subclass overrides
     * them. The DataOutput serializer overrides only writes and the DataInput serializer only
     * reads, so each works one way only; the Parcel serializer does both.
     */
    open fun readLong(): Long = throw UnsupportedOperationException()

    open fun readInt(): Int = throw UnsupportedOperationException()

    open fun readFloat(): Float = throw UnsupportedOperationException()

    open fun readDouble(): Double = throw UnsupportedOperationException()

    open fun readChar(): Char = throw UnsupportedOperationException()

    open fun readByte(): Byte = throw UnsupportedOperationException()

    open fun readBundle(loader: ClassLoader?): Bundle? = throw UnsupportedOperationException()

    open fun readString(): String? = throw UnsupportedOperationException()

    /**
     * Reads the frame that writeStreamParcelable writes: the class name, the fields through that
     * class's CREATOR, then an int that must equal the name's hashCode. A null name stands for a
     * null object, and nothing more is read for it.
     */
    fun <T : StreamParcelable> readStreamParcelable(loader: ClassLoader?): T? {
        return wrapError {
            val className = readString()
            // A null loader fails here even when the name read was null, before any creator
            // lookup.
            if (loader == null) {
                throw DeserializationError(className)
            }
            val streamParcelable: T?
            val serializableCreator = readSerializerCreator(loader, className)
            var classHashCode = 0
            // classHashCode stays 0 when no name was read, which is why the check below also
            // requires a non-null name.
            streamParcelable = try {
                @Suppress("UNCHECKED_CAST") val creator = serializableCreator as Creator<out T>?
                val result = creator?.createFromSerializer(this)
                if (className != null) {
                    classHashCode = readInt()
                }
                result
            } catch (e: DeserializationError) {
                throw e
            } catch (e: Throwable) {
                throw DeserializationError(className, e)
            }
            // Detects a writer and reader that disagree. For example, if serializeTo writes one
            // more int than createFromSerializer reads, that leftover int is read as classHashCode
            // instead of the hash, the comparison fails, and the read stops instead of running on
            // from a shifted position.
            if (className != null && classHashCode != className.hashCode()) {
                throw DeserializationError(className)
            }
            streamParcelable
        }
    }

    /**
     * Inverse of writeStreamParcelableMap. Each key and value is a full StreamParcelable frame,
     * read with the loader of its reified type, and LinkedHashMap keeps the written order.
     */
    inline fun <reified K : StreamParcelable, reified V : StreamParcelable> readStreamParcelableMap(): Map<K, V> = wrapError {
        val size = readInt()
        when {
            size < 0 -> emptyMap()
            else -> {
                val map = LinkedHashMap<K, V>()
                for (i in 0 until size) {
                    val key = readStreamParcelable<K>(K::class.java.classLoader)
                    val value = readStreamParcelable<V>(V::class.java.classLoader)
                    // An entry whose key or value decodes to null is dropped, but its bytes are
                    // already consumed, so the rest of the stream stays aligned.
                    if (key != null && value != null) map.put(key, value)
                }
                map
            }
        }
    }

    /**
     * Inverse of writeParcelableMap: keys go through readParcelable and values through the framed
     * StreamParcelable reader. Entries with a null side are dropped after they are read.
     */
    inline fun <reified K : Parcelable, reified V : StreamParcelable> readParcelableMap(): Map<K, V> = wrapError {
        val size = readInt()
        when {
            size < 0 -> emptyMap()
            else -> {
                val map = LinkedHashMap<K, V>()
                for (i in 0 until size) {
                    val key = readParcelable<K>(K::class.java.classLoader)
                    val value = readStreamParcelable<V>(V::class.java.classLoader)
                    if (key != null && value != null) map.put(key, value)
                }
                map
            }
        }
    }

    /** [readLongParcelableMap] with the values' class loader given. */
    fun <V : Parcelable> readLongParcelableMap(loader: ClassLoader?): Map<Long, V> = wrapError {
        // A negative size gives an empty range, so the loop does nothing and an empty map comes
        // back. Entries whose value reads as null are skipped.
        val size = readInt()
        val map = LinkedHashMap<Long, V>()
        for (i in 0 until size) {
            val key = readLong()
            val value = readParcelable<V>(loader)
            if (value != null) map[key] = value
        }
        map
    }

    /**
     * Reads a long key and then a Parcelable value for each entry, as writeLongParcelableMap
     * writes them, using V's class loader; a negative size yields an empty map.
     */
    inline fun <reified V : Parcelable> readLongParcelableMap(): Map<Long, V> = wrapError {
        val size = readInt()
        when {
            size < 0 -> emptyMap()
            else -> {
                val map = LinkedHashMap<Long, V>()
                for (i in 0 until size) {
                    val key = readLong()
                    val value = readParcelable<V>(V::class.java.classLoader)
                    if (value != null) map.put(key, value)
                }
                map
            }
        }
    }

    /**
     * The encoding depends on the subclass: the Parcel serializer delegates to
     * Parcel.readParcelable, and the stream serializer reads a length-prefixed marshalled Parcel.
     */
    open fun <T : Parcelable> readParcelable(loader: ClassLoader?): T? {
        throw UnsupportedOperationException()
    }

    /**
     * The Parcel serializer delegates to Parcel.readSerializable, and the stream serializer reads
     * a length-prefixed Java object stream.
     */
    open fun <T : Serializable> readSerializable(): T? {
        throw UnsupportedOperationException()
    }

    /**
     * An optional value is a presence flag, followed by the value only when present. After
     * writeIntOpt(5) this reads the flag true and then 5; after writeIntOpt(null) it reads only
     * the false flag.
     */
    fun readIntOpt(): Int? {
        return wrapError {
            if (readBoolean()) {
                readInt()
            } else {
                null
            }
        }
    }

    fun readFloatOpt(): Float? {
        return wrapError {
            if (readBoolean()) {
                readFloat()
            } else {
                null
            }
        }
    }

    /**
     * When the value is present, two booleans are read: the presence flag and then the value,
     * mirroring writeBooleanOpt.
     */
    fun readBooleanOpt(): Boolean? {
        return wrapError {
            if (readBoolean()) {
                readBoolean()
            } else {
                null
            }
        }
    }

    fun readLongOpt(): Long? {
        return wrapError {
            if (readBoolean()) {
                readLong()
            } else {
                null
            }
        }
    }

    fun readLongRangeOpt(): LongRange? {
        return wrapError {
            if (readBoolean()) {
                // Kotlin evaluates arguments left to right, so the first long read becomes the
                // start and the second the end, matching writeLongRangeOpt's first and then last.
                LongRange(readLong(), readLong())
            } else {
                null
            }
        }
    }

    /**
     * Any non-zero byte reads as true, although writeBoolean only produces 1 or 0.
     */
    open fun readBoolean(): Boolean {
        return readByte() != 0.toByte()
    }

    /**
     * Inverse of writeStringArray. A negative count gives null, and each slot holds whatever
     * readString returns, null included.
     */
    fun createStringArray(): Array<String?>? {
        return wrapError {
            val n = readInt()
            var array: Array<String?>?
            if (n < 0) {
                array = null
            } else {
                array = arrayOfNulls(n)
                for (i in 0 until n) {
                    array[i] = readString()
                }
            }
            array
        }
    }

    /**
     * Inverse of writeList, where each element is a full StreamParcelable frame. A null element
     * fails the non-null assertion, which wrapError turns into a DeserializationError, so the
     * whole list read stops.
     */
    fun <T : StreamParcelable> readArrayList(loader: ClassLoader?): ArrayList<T>? {
        return wrapError {
            val n = readInt()
            var list: ArrayList<T>?
            if (n < 0) {
                list = null
            } else {
                list = ArrayList(n)
                for (i in 0 until n) {
                    val e: T?
                    e = readStreamParcelable(loader)
                    list.add(e!!)
                }
            }
            list
        }
    }

    /**
     * Generic map reader that mirrors writeMap. The key and value readers must consume exactly
     * what the writeKey and writeValue lambdas passed to writeMap produced.
     */
    inline fun <K, V> readMap(
        readKey: Serializer.() -> K,
        readValue: Serializer.() -> V
    ): Map<K, V> {
        return wrapError {
            val n = readInt()
            if (n < 0) {
                // Because wrapError is inline, this labelled return leaves only the lambda and
                // becomes wrapError's result.
                return@wrapError emptyMap()
            }
            val map = LinkedHashMap<K, V>()
            for (i in 0 until n) {
                val key = readKey(this@Serializer)
                val value = readValue(this@Serializer)
                // Null keys or values are skipped after they are read; a key read twice keeps the
                // later value, because put replaces it.
                if (key != null && value != null) {
                    map.put(key, value)
                }
            }
            map
        }
    }

    /**
     * Inverse of writeSerializableList. A negative count gives an empty list rather than null, and
     * null elements are dropped, so the result can be shorter than the written count.
     */
    fun <T : Serializable> readSerializableList(): ArrayList<T> {
        return wrapError {
            val n = readInt()
            val list: ArrayList<T>
            if (n < 0) {
                list = ArrayList()
            } else {
                list = ArrayList(n)
                for (i in 0 until n) {
                    val e = readSerializable<T>()
                    if (e != null) list.add(e)
                }
            }
            list
        }
    }

    /**
     * Same shape as readSerializableList for Parcelable elements read with the given loader: a
     * negative count gives an empty list, and null elements are left out.
     */
    fun <T : Parcelable> readParcelableList(loader: ClassLoader?): ArrayList<T> {
        return wrapError {
            val n = readInt()
            val list: ArrayList<T>
            if (n < 0) {
                list = ArrayList<T>()
            } else {
                list = ArrayList(n)
                for (i in 0 until n) {
                    val e = readParcelable<T>(loader)
                    if (e != null) list.add(e)
                }
            }
            list
        }
    }

    /**
     * Inverse of writeSerializableSet. Elements keep their read order in a LinkedHashSet, nulls
     * are dropped and equal elements collapse into one.
     */
    fun <T : Serializable> readSerializableSet(): Set<T> {
        return wrapError {
            val n = readInt()
            val set: Set<T>
            if (n < 0) {
                set = emptySet<T>()
            } else {
                val result = LinkedHashSet<T>()
                for (i in 0 until n) {
                    val e = readSerializable<T>()
                    e?.let { result.add(it) }
                }
                set = result
            }
            set
        }
    }

    /**
     * requireNotNull throws IllegalArgumentException when the frame holds a null object; decoding
     * failures still surface as DeserializationError.
     */
    inline fun <reified T : StreamParcelable> requireStreamParcelable(): T {
        return requireNotNull(readStreamParcelable<T>()) { "Can't get value!" }
    }

    /**
     * Uses the class loader that loaded T, so the CREATOR lookup is cached under that loader.
     */
    inline fun <reified T : StreamParcelable> readStreamParcelable(): T? {
        return readStreamParcelable<T>(T::class.java.classLoader)
    }

    inline fun <reified T : Parcelable> readParcelable(): T? {
        return readParcelable<T>(T::class.java.classLoader)
    }

    /**
     * Asserts that T's class has a class loader; a class without one throws before anything is
     * read.
     */
    inline fun <reified T : StreamParcelable> readSparseArray(): SparseArray<T> {
        return readSparseArray<T>(T::class.java.classLoader!!)
    }

    inline fun <reified T : Parcelable> readParcelableList(): ArrayList<T> {
        return readParcelableList<T>(T::class.java.classLoader)
    }

    /**
     * Returns null for a negative count; readArrayListOpt below turns that null into an empty
     * list.
     */
    inline fun <reified T : StreamParcelable> readArrayList(): ArrayList<T>? {
        return readArrayList<T>(T::class.java.classLoader!!)
    }

    inline fun <reified T : StreamParcelable> readArrayListOpt(): ArrayList<T> {
        return readArrayList<T>() ?: ArrayList()
    }

    /**
     * Inverse of writeSparseArray: pairs of an int key and a StreamParcelable frame. A null object
     * is stored as a null value under its key, and a negative count gives an empty array.
     */
    fun <T : StreamParcelable> readSparseArray(loader: ClassLoader?): SparseArray<T> {
        return wrapError {
            val n = readInt()
            val array: SparseArray<T>
            if (n < 0) {
                array = SparseArray<T>()
            } else {
                array = SparseArray<T>(n)
                for (i in 0 until n) {
                    array.put(readInt(), readStreamParcelable(loader))
                }
            }
            array
        }
    }

    /**
     * Inverse of writeSparseIntArray; a negative count yields an empty array.
     */
    fun readSparseIntArray(): SparseIntArray {
        return wrapError {
            val count = readInt()
            val array = SparseIntArray()
            if (count < 0) {
                array
            } else {
                for (i in 0 until count) {
                    // The writer emits keys in index order, which is ascending for SparseIntArray,
                    // and append is built for keys that arrive in ascending order. The two readInt
                    // calls run key first, then value.
                    array.append(readInt(), readInt())
                }
                array
            }
        }
    }

    /**
     * Reads what writeTypedArray, writeTypedList or writeTypedSet write: a count, then for each
     * element an int flag and, when the flag is non-zero, the bare fields with no class name or
     * hash. The given Creator must therefore match the written type. Absent elements, and elements
     * the Creator returns as null, are left out, so the list can be shorter than the count.
     */
    fun <T> createTypedArrayList(c: Creator<T>): ArrayList<T>? {
        return wrapError {
            val n = readInt()
            if (n < 0) {
                return@wrapError null
            }
            val list = ArrayList<T>(n)
            for (i in 0 until n) {
                val exists = readInt() != 0
                if (exists) {
                    val value: T? = c.createFromSerializer(this)
                    if (value != null) list.add(value)
                }
            }
            list
        }
    }

    /**
     * Same framing as createTypedArrayList, but every slot is kept: an element whose flag is 0
     * stays null in the array of length n.
     */
    fun <T> createTypedArray(c: Creator<T>): Array<T?>? {
        return wrapError {
            val n = readInt()
            var array: Array<T?>?
            if (n < 0) {
                array = null
            } else {
                @Suppress("UNCHECKED_CAST")
                array = c.newArray(n) as Array<T?>
                for (i in 0 until n) {
                    val exists = readInt() != 0
                    if (exists) {
                        array[i] = c.createFromSerializer(this)
                    }
                }
            }
            array
        }
    }

    /**
     * Because wrapError is inline, this return null leaves createByteArray itself. Bytes are read
     * one at a time through readByte.
     */
    fun createByteArray(): ByteArray? {
        return wrapError {
            val n = readInt()
            if (n < 0) return null
            val array = ByteArray(n)
            for (i in 0 until n) {
                array[i] = readByte()
            }
            array
        }
    }

    /**
     * This method has no wrapError of its own, but the reading serializers wrap readInt and
     * readFloat, so their failures still arrive as DeserializationError; createIntArray below
     * behaves the same way.
     */
    fun createFloatArray(): FloatArray? {
        val n = readInt()
        var array: FloatArray?
        if (n < 0) {
            array = null
        } else {
            array = FloatArray(n)
            for (i in 0 until n) {
                array[i] = readFloat()
            }
        }
        return array
    }

    fun createIntArray(): IntArray? {
        val n = readInt()
        var array: IntArray?
        if (n < 0) {
            array = null
        } else {
            array = IntArray(n)
            for (i in 0 until n) {
                array[i] = readInt()
            }
        }
        return array
    }

    /**
     * Reads the layout that writeIntList and toByteIntList produce; a negative count returns null.
     */
    fun createIntArrayList(): ArrayList<Int>? {
        return wrapError {
            val n = readInt()
            var list: ArrayList<Int>?
            if (n < 0) {
                list = null
            } else {
                list = ArrayList<Int>()
                for (i in 0 until n) {
                    list.add(readInt())
                }
            }
            list
        }
    }

    fun createFloatArrayList(): ArrayList<Float>? {
        return wrapError {
            val n = readInt()
            var list: ArrayList<Float>?
            if (n < 0) {
                list = null
            } else {
                list = ArrayList<Float>()
                for (i in 0 until n) {
                    list.add(readFloat())
                }
            }
            list
        }
    }

    /**
     * Each inner list is read with createFloatArrayList, so an inner negative count gives null,
     * and that inner list is dropped from the outer list.
     */
    fun createFloatArrayListArrayList(): ArrayList<ArrayList<Float>>? {

        return wrapError {
            val n = readInt()
            var list: ArrayList<ArrayList<Float>>?
            if (n < 0) {
                list = null
            } else {
                list = ArrayList<ArrayList<Float>>()
                for (i in 0 until n) {
                    val sample = createFloatArrayList()
                    if (sample != null) {
                        list.add(sample)
                    }
                }
            }
            list
        }
    }

    /**
     * Inverse of writeStringList and toByteStringList; null strings stay as null entries.
     */
    fun createStringArrayList(): ArrayList<String?>? {
        return wrapError {
            val n = readInt()
            var list: ArrayList<String?>?
            if (n < 0) {
                list = null
            } else {
                list = ArrayList<String?>()
                for (i in 0 until n) {
                    list.add(readString())
                }
            }
            list
        }
    }

    /**
     * These are the write counterparts of the primitive reads: they throw
     * UnsupportedOperationException here and are overridden by the Parcel and DataOutput
     * serializers.
     */
    open fun writeLong(v: Long) {
        throw UnsupportedOperationException()
    }

    open fun writeInt(v: Int) {
        throw UnsupportedOperationException()
    }

    open fun writeFloat(v: Float) {
        throw UnsupportedOperationException()
    }

    open fun writeDouble(v: Double) {
        throw UnsupportedOperationException()
    }

    open fun writeChar(v: Char) {
        throw UnsupportedOperationException()
    }

    open fun writeByte(v: Byte) {
        throw UnsupportedOperationException()
    }

    open fun writeBundle(v: Bundle?) {
        throw UnsupportedOperationException()
    }

    open fun writeString(v: String?) {
        throw UnsupportedOperationException()
    }

    open fun writeParcelable(v: Parcelable?) {
        throw UnsupportedOperationException()
    }

    open fun writeSerializable(v: Serializable?) {
        throw UnsupportedOperationException()
    }

    /**
     * Writes a count (-1 for null), then each entry's key and value in the map's iteration order;
     * readMap rebuilds the map in that same order.
     */
    fun <K, V> writeMap(
        map: Map<K, V>?,
        writeKey: Serializer.(K) -> Unit,
        writeValue: Serializer.(V) -> Unit
    ) {
        if (map == null) {
            writeInt(-1)
        } else {
            writeInt(map.size)
            for (entry in map.entries) {
                writeKey(entry.key)
                writeValue(entry.value)
            }
        }
    }

    /**
     * Optional writers emit a boolean presence flag, then the value only when it is non-null. The
     * matching read*Opt method must be used, because the flag shifts every later field.
     */
    fun writeBooleanOpt(v: Boolean?) {
        if (v == null) {
            writeBoolean(false)
        } else {
            writeBoolean(true)
            writeBoolean(v)
        }
    }

    fun writeIntOpt(v: Int?) {
        if (v == null) {
            writeBoolean(false)
        } else {
            writeBoolean(true)
            writeInt(v)
        }
    }

    fun writeFloatOpt(v: Float?) {
        if (v == null) {
            writeBoolean(false)
        } else {
            writeBoolean(true)
            writeFloat(v)
        }
    }

    fun writeLongOpt(v: Long?) {
        if (v == null) {
            writeBoolean(false)
        } else {
            writeBoolean(true)
            writeLong(v)
        }
    }

    /**
     * Stores first and then last, so an empty range such as 5..3 is written as 5 and 3 and reads
     * back as the same empty range.
     */
    fun writeLongRangeOpt(v: LongRange?) {
        if (v == null) {
            writeBoolean(false)
        } else {
            writeBoolean(true)
            writeLong(v.first)
            writeLong(v.last)
        }
    }

    /**
     * A boolean takes one byte: 1 for true, 0 for false.
     */
    fun writeBoolean(v: Boolean) {
        writeByte(if (v) 1.toByte() else 0.toByte())
    }

    /**
     * Writes the runtime class name, or a null string when v is null, before the fields, so the
     * reader must be able to load that exact class and its CREATOR.
     */
    fun writeStreamParcelable(v: StreamParcelable?) {
        if (v == null) {
            writeString(null)
        } else {
            val name = v.javaClass.name
            writeString(name)
            v.serializeTo(this)
            // the class name hash marks the end of the object
            writeInt(name.hashCode())
        }
    }

    /**
     * Each key and each value is written as a full StreamParcelable frame; readStreamParcelableMap
     * reads it back.
     */
    fun <K : StreamParcelable, V : StreamParcelable> writeStreamParcelableMap(map: Map<K, V>?) {
        if (map == null) {
            writeInt(-1)
        } else {
            writeInt(map.size)
            for (entry in map.entries) {
                writeStreamParcelable(entry.key)
                writeStreamParcelable(entry.value)
            }
        }
    }

    /**
     * Keys go through writeParcelable and values through writeStreamParcelable; readParcelableMap
     * reads it back.
     */
    fun <K : Parcelable, V : StreamParcelable> writeParcelableMap(map: Map<K, V>?) {
        if (map == null) {
            writeInt(-1)
        } else {
            writeInt(map.size)
            for (entry in map.entries) {
                writeParcelable(entry.key)
                writeStreamParcelable(entry.value)
            }
        }
    }

    /**
     * The map must be non-null, and its size is always written, never -1. Each entry is a long key
     * followed by the Parcelable value.
     */
    fun <V : Parcelable> writeLongParcelableMap(map: Map<Long, V>) {
        writeInt(map.size)
        for (entry in map.entries) {
            writeLong(entry.key)
            writeParcelable(entry.value)
        }
    }

    /**
     * readParcelableList reads this back and turns the -1 written for null into an empty list.
     */
    fun <T : Parcelable> writeParcelableList(list: List<T>?) {
        if (list == null) {
            writeInt(-1)
        } else {
            writeInt(list.size)
            for (item in list) {
                writeParcelable(item)
            }
        }
    }

    /**
     * Elements are written by index; readSerializableList reads them back.
     */
    fun writeSerializableList(list: List<Serializable>?) {
        if (list == null) {
            writeInt(-1)
        } else {
            val size = list.size
            writeInt(size)
            for (i in 0 until size) {
                writeSerializable(list[i])
            }
        }
    }

    /**
     * Written in the set's iteration order, which readSerializableSet keeps in a LinkedHashSet.
     */
    fun writeSerializableSet(list: Set<Serializable>?) {
        if (list == null) {
            writeInt(-1)
        } else {
            writeInt(list.size)
            for (item in list) {
                writeSerializable(item)
            }
        }
    }

    /**
     * Each element is a full StreamParcelable frame with its own class name, so lists that mix
     * subclasses round-trip; readArrayList reads it back.
     */
    fun <T : StreamParcelable> writeList(list: List<T>?) {
        if (list == null) {
            writeInt(-1)
        } else {
            writeInt(list.size)
            for (item in list) {
                writeStreamParcelable(item)
            }
        }
    }

    /**
     * Same layout as writeList, so the bytes can be read back as a list, as toByteArraySet and
     * fromByteArrayList do.
     */
    fun <T : StreamParcelable> writeSet(set: Set<T>?) {
        if (set == null) {
            writeInt(-1)
        } else {
            writeInt(set.size)
            for (item in set) {
                writeStreamParcelable(item)
            }
        }
    }

    /**
     * Writes each element's bare fields behind an int presence flag (1 present, 0 null), with no
     * class name or hash. createTypedArray and createTypedArrayList read it with a Creator
     * supplied by the caller.
     */
    fun <T : StreamParcelable> writeTypedArray(array: Array<T?>?) {
        if (array == null) {
            writeInt(-1)
        } else {
            writeInt(array.size)
            for (i in array.indices) {
                val value = array[i]
                if (value != null) {
                    writeInt(1)
                    value.serializeTo(this)
                } else {
                    writeInt(0)
                }
            }
        }
    }

    /**
     * Same layout as writeTypedArray, so either createTypedArray or createTypedArrayList can read
     * it.
     */
    fun <T : StreamParcelable> writeTypedList(list: List<T?>?) {
        if (list == null) {
            writeInt(-1)
        } else {
            writeInt(list.size)
            for (i in list.indices) {
                val value = list[i]
                if (value != null) {
                    writeInt(1)
                    value.serializeTo(this)
                } else {
                    writeInt(0)
                }
            }
        }
    }

    /**
     * Same layout as writeTypedArray, written in the set's iteration order.
     */
    fun <T : StreamParcelable> writeTypedSet(set: Set<T>?) {
        if (set == null) {
            writeInt(-1)
        } else {
            writeInt(set.size)
            for (value in set) {
                if (value != null) {
                    writeInt(1)
                    value.serializeTo(this)
                } else {
                    writeInt(0)
                }
            }
        }
    }

    /**
     * Writes the key and the framed value at each index; SparseArray keeps its keys sorted, so
     * they come out in ascending order.
     */
    fun <T : StreamParcelable> writeSparseArray(sparse: SparseArray<T>?) {
        if (sparse == null) {
            writeInt(-1)
        } else {
            val N = sparse.size()
            writeInt(N)
            for (i in 0 until N) {
                writeInt(sparse.keyAt(i))
                writeStreamParcelable(sparse.valueAt(i))
            }
        }
    }

    /**
     * Writes the size, then key and value pairs in index order, which is ascending key order;
     * readSparseIntArray appends them back.
     */
    fun writeSparseIntArray(value: SparseIntArray?) {
        if (value == null) {
            writeInt(-1)
        } else {
            var size = value.size()
            writeInt(size)
            for (i in 0 until size) {
                writeInt(value.keyAt(i))
                writeInt(value.valueAt(i))
            }
        }
    }

    /**
     * A count, then each byte through writeByte; createByteArray reads it back.
     */
    fun writeByteArray(v: ByteArray?) {
        if (v == null) {
            writeInt(-1)
        } else {
            val N = v.size
            writeInt(N)
            for (i in 0 until N) {
                writeByte(v[i])
            }
        }
    }

    fun writeFloatArray(v: FloatArray?) {
        if (v == null) {
            writeInt(-1)
        } else {
            val N = v.size
            writeInt(N)
            for (i in 0 until N) {
                writeFloat(v[i])
            }
        }
    }

    fun writeFloatList(v: List<Float>?) {
        if (v == null) writeFloat(-1.0f)
        else {
            writeInt(v.size)
            for (value in v) {
                writeFloat(value)
            }
        }
    }

    /**
     * The outer count, then each inner list through writeFloatList; createFloatArrayListArrayList
     * reads the result.
     */
    fun writeFloatListList(list: List<List<Float>>?) {
        if (list == null) {
            writeInt(-1)
        } else {
            writeInt(list.size)
            for (i in list) {
                writeFloatList(i)
            }
        }
    }

    /**
     * A count followed by int values. createIntArray reads it into an IntArray, and
     * createIntArrayList can read the same bytes as a list.
     */
    fun writeIntArray(v: IntArray?) {
        if (v == null) {
            writeInt(-1)
        } else {
            val N = v.size
            writeInt(N)
            for (i in 0 until N) {
                writeInt(v[i])
            }
        }
    }

    /**
     * Same layout as writeIntArray; toByteIntList uses it and fromByteIntList reads it back.
     */
    fun writeIntList(v: List<Int>?) {
        if (v == null) {
            writeInt(-1)
        } else {
            writeInt(v.size)
            for (value in v) {
                writeInt(value)
            }
        }
    }

    /**
     * A count, then each string through writeString; either createStringArray or
     * createStringArrayList can read it.
     */
    fun writeStringArray(v: Array<String>?) {
        if (v == null) {
            writeInt(-1)
        } else {
            val N = v.size
            writeInt(N)
            for (i in 0 until N) {
                writeString(v[i])
            }
        }
    }

    fun writeStringList(v: List<String>?) {
        if (v == null) {
            writeInt(-1)
        } else {
            writeInt(v.size)
            for (value in v) {
                writeString(value)
            }
        }
    }

    /**
     * Maps each primitive straight onto the Parcel in both directions and wraps reads in
     * wrapError. Reads follow the Parcel's current data position, so they must come in the same
     * order as the writes.
     */
    private class ParcelSerializer(val parcel: Parcel) : Serializer() {

        override fun readString(): String? {
            return wrapError { parcel.readString() }
        }

        override fun readInt(): Int {
            return wrapError { parcel.readInt() }
        }

        override fun readLong(): Long {
            return wrapError { parcel.readLong() }
        }

        override fun readFloat(): Float {
            return wrapError { parcel.readFloat() }
        }

        override fun readDouble(): Double {
            return wrapError { parcel.readDouble() }
        }

        /**
         * A char travels as an int, matching writeChar below: 'A' goes out as the int 65 and comes
         * back through toChar.
         */
        override fun readChar(): Char {
            return wrapError { parcel.readInt().toChar() }
        }

        override fun readByte(): Byte {
            return wrapError { parcel.readByte() }
        }

        override fun readBundle(loader: ClassLoader?): Bundle? {
            return wrapError { parcel.readBundle(loader) }
        }

        override fun <T : Parcelable> readParcelable(loader: ClassLoader?): T? {
            return wrapError { parcel.readParcelable<T>(loader) }
        }

        override fun <T : Serializable> readSerializable(): T? {
            return wrapError {
                @Suppress("UNCHECKED_CAST")
                parcel.readSerializable() as T?
            }
        }

        override fun writeString(v: String?) {
            parcel.writeString(v)
        }

        override fun writeInt(v: Int) {
            parcel.writeInt(v)
        }

        override fun writeLong(v: Long) {
            parcel.writeLong(v)
        }

        override fun writeFloat(v: Float) {
            parcel.writeFloat(v)
        }

        override fun writeDouble(v: Double) {
            parcel.writeDouble(v)
        }

        override fun writeChar(v: Char) {
            parcel.writeInt(v.code)
        }

        override fun writeByte(v: Byte) {
            parcel.writeByte(v)
        }

        override fun writeBundle(v: Bundle?) {
            parcel.writeBundle(v)
        }

        /**
         * Delegates to Parcel.writeParcelable with no flags, so Parcel.readParcelable in
         * readParcelable above can rebuild the value.
         */
        override fun writeParcelable(v: Parcelable?) {
            parcel.writeParcelable(v, 0)
        }

        override fun writeSerializable(v: Serializable?) {
            parcel.writeSerializable(v)
        }
    }

    /**
     * Write-only serializer over a DataOutput. Primitives go straight to the stream, while
     * Bundles, Parcelables and Serializables become tagged or length-prefixed forms that
     * DataInputSerializer decodes.
     */
    private class DataOutputSerializer(val dataOutput: DataOutput) : Serializer() {

        /**
         * Each Bundle entry starts with its key string and a Descriptor ordinal as an int;
         * DataInputSerializer.readBundle uses the ordinal to choose the value reader.
         */
        private fun writeKeyAndDescriptor(key: String, d: Descriptor) {
            writeString(key)
            dataOutput.writeInt(d.ordinal)
        }

        /**
         * Copies only the value types that writeBundle can tag and leaves the rest out, so the
         * count written from the copy matches the entries actually written.
         */
        private fun createSafetyBundle(bundle: Bundle?): Bundle? {
            if (bundle == null) {
                return bundle
            }
            return Bundle().apply {
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    when (value) {
                        is Boolean -> putBoolean(key, value)
                        is Byte -> putByte(key, value)
                        is Int -> putInt(key, value)
                        is Long -> putLong(key, value)
                        is Float -> putFloat(key, value)
                        is Double -> putDouble(key, value)
                        is String -> putString(key, value)
                        is Bundle -> putBundle(key, value)
                        is StreamParcelable -> putParcelable(key, value)
                        is Parcelable -> putParcelable(key, value)
                    }
                }
            }
        }

        override fun writeBundle(v: Bundle?) {
            val bundle = createSafetyBundle(v)
            if (bundle == null) {
                dataOutput.writeInt(-1)
            } else {
                // Taken from the filtered copy, so it equals the number of entries written below;
                // the original bundle's size would make the reader expect entries that were never
                // written.
                dataOutput.writeInt(bundle.size())
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // StreamParcelable is tested before Parcelable because it is also a
                    // Parcelable; in the other order such values would take the marshalled-Parcel
                    // path instead of the framed one.
                    when (value) {
                        is Boolean -> {
                            writeKeyAndDescriptor(key, Descriptor.Boolean)
                            dataOutput.writeBoolean(value)
                        }
                        is Byte -> {
                            writeKeyAndDescriptor(key, Descriptor.Byte)
                            writeByte(value)
                        }
                        is Int -> {
                            writeKeyAndDescriptor(key, Descriptor.Int)
                            dataOutput.writeInt(value)
                        }
                        is Long -> {
                            writeKeyAndDescriptor(key, Descriptor.Long)
                            dataOutput.writeLong(value)
                        }
                        is Float -> {
                            writeKeyAndDescriptor(key, Descriptor.Float)
                            dataOutput.writeFloat(value)
                        }
                        is Double -> {
                            writeKeyAndDescriptor(key, Descriptor.Double)
                            dataOutput.writeDouble(value)
                        }
                        is String -> {
                            writeKeyAndDescriptor(key, Descriptor.String)
                            writeString(value)
                        }
                        is Bundle -> {
                            writeKeyAndDescriptor(key, Descriptor.Bundle)
                            // Nested bundles recurse through the same layout.
                            writeBundle(value)
                        }
                        is StreamParcelable -> {
                            writeKeyAndDescriptor(key, Descriptor.StreamParcelable)
                            writeStreamParcelable(value)
                        }
                        is Parcelable -> {
                            writeKeyAndDescriptor(key, Descriptor.Parcelable)
                            writeParcelable(value)
                        }
                    }
                }
            }
        }

        override fun writeByte(v: Byte) {
            dataOutput.writeByte(v.toInt())
        }

        override fun writeChar(v: Char) {
            dataOutput.writeChar(v.code)
        }

        override fun writeDouble(v: Double) {
            dataOutput.writeDouble(v)
        }

        override fun writeFloat(v: Float) {
            dataOutput.writeFloat(v)
        }

        override fun writeInt(v: Int) {
            dataOutput.writeInt(v)
        }

        override fun writeLong(v: Long) {
            dataOutput.writeLong(v)
        }

        /**
         * Stores the value marshalled into a temporary Parcel, prefixed by its byte length;
         * DataInputSerializer.readParcelable unmarshals it.
         */
        override fun writeParcelable(v: Parcelable?) {
            val data = serializeParcelable(v)
            if (data != null) {
                dataOutput.writeInt(data.size)
                dataOutput.write(data)
            } else {
                dataOutput.writeInt(-1)
            }

        }

        /**
         * Stores a Java object stream of v, prefixed by its length;
         * DataInputSerializer.readSerializable reverses it with ObjectInputStream.
         */
        override fun writeSerializable(v: Serializable?) {
            val data = serializeSerializable(v)
            dataOutput.writeInt(data.size)
            dataOutput.write(data)
        }

        /**
         * Writes an int before writeUTF's own length field: -1 for null, otherwise the UTF-16
         * length. For "ab" this is int 2, then writeUTF's 2-byte length 2 and the two encoded
         * chars, 8 bytes in all. writeUTF throws for strings whose modified UTF-8 form is longer
         * than 65535 bytes, so those cannot be written.
         */
        override fun writeString(v: String?) {
            if (v == null) {
                dataOutput.writeInt(-1)
            } else {
                dataOutput.writeInt(v.length)
                dataOutput.writeUTF(v)
            }
        }
    }

    /**
     * Read-only counterpart of DataOutputSerializer. Every read goes through wrapError, so stream
     * errors such as end of input surface as DeserializationError.
     */
    private class DataInputSerializer(internal val dataInput: DataInput) : Serializer() {

        override fun readString(): String? {
            return wrapError {
                val size = dataInput.readInt()
                // Only the sign of the leading int is used, and the text comes from readUTF. The
                // return leaves readString directly because wrapError is inline.
                return if (size < 0) null else dataInput.readUTF()
            }
        }

        override fun readInt(): Int {
            return wrapError { dataInput.readInt() }
        }

        override fun readLong(): Long {
            return wrapError { dataInput.readLong() }
        }

        override fun readFloat(): Float {
            return wrapError { dataInput.readFloat() }
        }

        override fun readDouble(): Double {
            return wrapError { dataInput.readDouble() }
        }

        override fun readChar(): Char {
            return wrapError { dataInput.readChar() }
        }

        override fun readByte(): Byte {
            return wrapError { dataInput.readByte() }
        }

        /**
         * Reads what DataOutputSerializer.writeBundle writes: a count, then for each entry a key,
         * a Descriptor ordinal and the value. An ordinal outside the enum throws an index error,
         * which is reported as DeserializationError.
         */
        override fun readBundle(loader: ClassLoader?): Bundle? {
            wrapError {
                val size = readInt()
                if (size < 0) {
                    return null
                }
                val bundle = Bundle()
                for (i in 0 until size) {
                    val key = readString()
                    when (Descriptor.values()[dataInput.readInt()]) {
                        Descriptor.Boolean -> bundle.putBoolean(key, dataInput.readBoolean())
                        Descriptor.Byte -> bundle.putByte(key, readByte())
                        Descriptor.Int -> bundle.putInt(key, dataInput.readInt())
                        Descriptor.Long -> bundle.putLong(key, dataInput.readLong())
                        Descriptor.Float -> bundle.putFloat(key, dataInput.readFloat())
                        Descriptor.Double -> bundle.putDouble(key, dataInput.readDouble())
                        Descriptor.String -> bundle.putString(key, readString())
                        // Nested bundles recurse with the same loader.
                        Descriptor.Bundle -> bundle.putBundle(key, readBundle(loader))
                        Descriptor.StreamParcelable -> bundle.putParcelable(key, readStreamParcelable(loader))
                        Descriptor.Parcelable -> bundle.putParcelable(key, readParcelable(loader))
                    }
                }
                return bundle
            }
        }

        /**
         * Reads the length prefix, then exactly that many bytes with readFully, which throws if
         * the stream ends early, and unmarshals them; a negative length means null.
         */
        override fun <T : Parcelable> readParcelable(loader: ClassLoader?): T? {
            wrapError {
                val length = dataInput.readInt()
                if (length < 0) {
                    return null
                }
                val data = ByteArray(length)
                dataInput.readFully(data)
                return deserializeParcelable(data, loader)
            }
        }

        /**
         * Mirror of writeSerializable: a length, that many bytes, then an ObjectInputStream read.
         * Because T is erased, the unchecked cast does not check the type here; a wrong T fails
         * only where the value is used.
         */
        override fun <T : Serializable> readSerializable(): T? {
            wrapError {
                val length = dataInput.readInt()
                if (length < 0) {
                    return null
                }
                val data = ByteArray(length)
                dataInput.readFully(data)
                @Suppress("UNCHECKED_CAST")
                return deserializeSerializable(data) as T?
            }
        }
    }

    companion object {

        /**
         * CREATOR cache keyed by class loader and then class name, shared by all serializers and
         * threads; readSerializerCreator holds this map's monitor while it reads or changes it.
         */
        private val creators = HashMap<ClassLoader?, HashMap<String, Creator<*>?>>()

        /**
         * These two helpers convert a Serializable to and from Java serialization bytes for the
         * stream serializers.
         */
        private fun deserializeSerializable(data: ByteArray): Serializable {
            return ObjectInputStream(ByteArrayInputStream(data)).readObject() as Serializable
        }

        private fun serializeSerializable(obj: Serializable?): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            ObjectOutputStream(byteArrayOutputStream).writeObject(obj)
            return byteArrayOutputStream.toByteArray()
        }

        /**
         * Marshals obj into a pooled Parcel; marshall returns a byte array of the contents, so the
         * Parcel can be recycled before the bytes are returned.
         */
        private fun serializeParcelable(obj: Parcelable?): ByteArray? {
            val parcel: Parcel = Parcel.obtain()
            parcel.writeParcelable(obj, 0)
            val bytes: ByteArray = parcel.marshall()
            parcel.recycle()
            return bytes
        }

        private fun <T : Parcelable> deserializeParcelable(data: ByteArray, loader: ClassLoader?): T? {
            val parcel: Parcel = Parcel.obtain()
            parcel.unmarshall(data, 0, data.size)
            // After unmarshall the data position sits at the end of the bytes, so it is reset to
            // the start before reading.
            parcel.setDataPosition(0)
            val parcelable = parcel.readParcelable<T>(loader)
            parcel.recycle()
            return parcelable
        }

        /**
         * Reads one StreamParcelable frame from bytes made by toByteArray; a null classLoader
         * makes readStreamParcelable throw.
         */
        @JvmStatic
        fun <T : StreamParcelable> fromByteArray(array: ByteArray, classLoader: ClassLoader?): T? {
            return get(DataInputStream(ByteArrayInputStream(array))).readStreamParcelable(classLoader)
        }

        /**
         * Reads bytes from toByteArrayList or toByteArraySet, which share one layout.
         */
        @JvmStatic
        fun <T : StreamParcelable> fromByteArrayList(array: ByteArray, classLoader: ClassLoader?): ArrayList<T>? {
            return get(DataInputStream(ByteArrayInputStream(array))).readArrayList(classLoader)
        }

        @JvmStatic
        fun fromByteIntList(array: ByteArray): ArrayList<Int>? {
            return get(DataInputStream(ByteArrayInputStream(array))).createIntArrayList()
        }

        @JvmStatic
        fun fromByteStringList(array: ByteArray): ArrayList<String?>? {
            return get(DataInputStream(ByteArrayInputStream(array))).createStringArrayList()
        }

        /**
         * DataOutputStream writes straight through to the ByteArrayOutputStream, so the array
         * already holds every byte when toByteArray is called.
         */
        @JvmStatic
        fun toByteArray(value: StreamParcelable): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            get(DataOutputStream(byteArrayOutputStream)).writeStreamParcelable(value)
            return byteArrayOutputStream.toByteArray()
        }

        @JvmStatic
        fun <T : StreamParcelable> toByteArrayList(list: List<T>?): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            get(DataOutputStream(byteArrayOutputStream)).writeList(list)
            return byteArrayOutputStream.toByteArray()
        }

        @JvmStatic
        fun <T : StreamParcelable> toByteArraySet(set: Set<T>?): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            get(DataOutputStream(byteArrayOutputStream)).writeSet(set)
            return byteArrayOutputStream.toByteArray()
        }

        @JvmStatic
        fun toByteIntList(list: List<Int>?): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            get(DataOutputStream(byteArrayOutputStream)).writeIntList(list)
            return byteArrayOutputStream.toByteArray()
        }

        @JvmStatic
        fun toByteStringList(list: List<String>?): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            get(DataOutputStream(byteArrayOutputStream)).writeStringList(list)
            return byteArrayOutputStream.toByteArray()
        }

        /**
         * Получить сериализатор для [Parcel]
         */
        @JvmStatic
        fun get(parcel: Parcel): Serializer {
            return Serializer.ParcelSerializer(parcel)
        }

        /**
         * Получить сериализатор для [DataOutput]
         */
        @JvmStatic
        fun get(dataOutput: DataOutput): Serializer = DataOutputSerializer(dataOutput)

        /**
         * Получить сериализатор для [DataInput]
         */
        @JvmStatic
        fun get(dataInput: DataInput): Serializer = DataInputSerializer(dataInput)

        /**
         * Each thread gets its own StreamParcelableBuffer, so copy calls on different threads
         * never share one instance.
         */
        private val copyBuffer = object : ThreadLocal<StreamParcelableBuffer?>() {
            override fun initialValue(): StreamParcelableBuffer? {
                return StreamParcelableBuffer()
            }
        }

        @JvmStatic
        fun <T : StreamParcelable> copy(t: T): T? {
            val buffer = copyBuffer.get()
            return buffer?.copy(t)
        }

        /**
         * Turns any Throwable from block into a DeserializationError, even one that already is a
         * DeserializationError, so nested reads produce nested causes. Because the function is
         * inline, a return inside block leaves the calling function.
         */
        inline fun <T> wrapError(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                throw DeserializationError(e)
            }
        }

        /**
         * Backs StreamParcelable.writeToParcel: it serializes v into dest through a
         * ParcelSerializer, then logs and swallows any Exception instead of passing it to the
         * Parcel's caller.
         */
        @JvmStatic
        fun writeToParcel(v: StreamParcelable, dest: Parcel) {
            try {
                v.serializeTo(get(dest))
            } catch (e: Exception) {
                logException("error", e)
            }
        }

        /**
         * Logs msg and the stack trace of e at error level under the tag Serializer.
         */
        private fun logException(msg: String, e: Throwable?) {
            Log.println(Log.ERROR, "Serializer", msg + "\n" + Log.getStackTraceString(e))
        }
    }

    /**
     * Resolves the Creator for a class name and returns null for a null name, which is the frame
     * of a null object. On a cache miss it loads the class without initializing it, requires it to
     * implement StreamParcelable and to have a static CREATOR of type Creator, reads that field
     * and caches it. Load and access failures are logged and become BadSerializableException.
     */
    private fun readSerializerCreator(loader: ClassLoader?, name: String?): Creator<*>? {
        if (name == null) {
            return null
        }
        val loaderWrapper = loader ?: javaClass.classLoader!! // тут хитро замаплены нули. не знаю что из этого правильнее.
        // The lookup and the insert both run under the lock, so threads that meet a new class at
        // the same time do not race on the nested maps.
        synchronized(creators) {
            var loaderCreators = creators[loader]
            if (loaderCreators == null) {
                loaderCreators = HashMap()
                creators[loaderWrapper] = loaderCreators
            }
            var creator = loaderCreators[name]
            if (creator == null) {
                try {
                    val parcelableClass = Class.forName(name, false, loaderWrapper)
                    if (!StreamParcelable::class.java.isAssignableFrom(parcelableClass)) {
                        throw BadSerializableException("Serializer.Serializable protocol requires that the class implements Serializer.Serializable")
                    }
                    val creatorField = parcelableClass.getField("CREATOR")
                    // 8 is the static modifier bit
                    if ((creatorField.modifiers and 8) == 0) {
                        throw BadSerializableException(
                            "Serializer.Serializable protocol requires the CREATOR object to be static on class $name"
                        )
                    }
                    // This tests the declared type of the field, so a CREATOR declared only as
                    // Parcelable.Creator is rejected even if its object also implements Creator.
                    if (!Creator::class.java.isAssignableFrom(creatorField.type)) {
                        throw BadSerializableException(
                            "Serializer.Serializable protocol requires a Serializer.Creator object called CREATOR on class $name"
                        )
                    }
                    // A failure to make the field accessible is only logged; getField returns
                    // public fields only, so the read below can still work.
                    try {
                        @Suppress("DEPRECATION")
                        creatorField.isAccessible = true
                    } catch (t: Throwable) {
                        logException("can't set access for field: $name", t)
                    }
                    // CREATOR is static, so the field is read with a null receiver.
                    creator = creatorField[null] as Creator<*>
                } catch (e: IllegalAccessException) {
                    logException("IllegalAccessException when unmarshalling: $name", e)
                    throw BadSerializableException(
                        "IllegalAccessException when unmarshalling: $name"
                    )
                } catch (e: ClassNotFoundException) {
                    logException("ClassNotFoundException when unmarshalling: $name", e)
                    throw BadSerializableException(
                        "ClassNotFoundException when unmarshalling: $name"
                    )
                } catch (e: NoSuchFieldException) {
                    // getField throws this when the class has no public CREATOR field.
                    throw BadSerializableException("Serializer.Serializable protocol requires a Serializer.Creator object called CREATOR on class $name")
                }
                // Once cached under its name, a class's CREATOR is found without reflection the
                // next time this loader's map is used.
                loaderCreators[name] = creator
            }
            return creator
        }
    }
}
