/*
 * Deep-copies an object by serialising it into a reused byte buffer and reading it back.
 */
package com.vk.core.serialize

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * Copies a [Serializer.StreamParcelable] by writing it out and reading it back; the output buffer
 * is reused between copies (one instance per thread in [Serializer.copy]).
 */
internal class StreamParcelableBuffer {

    private val out = ByteArrayOutputStream()

    fun <T : Serializer.StreamParcelable> copy(t: T): T? {
        // Reset drops the previous copy's bytes; the shared buffer makes an instance unfit for use
        // by two threads at once.
        out.reset()
        Serializer.get(DataOutputStream(out)).writeStreamParcelable(t)
        val input = DataInputStream(ByteArrayInputStream(out.toByteArray()))
        // Reads with the original's class loader.
        return Serializer.get(input).readStreamParcelable(t.javaClass.classLoader)
    }
}
