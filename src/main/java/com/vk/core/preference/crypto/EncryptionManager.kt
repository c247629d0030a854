package com.vk.core.preference.crypto

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import java.security.NoSuchAlgorithmException

interface EncryptionManager {

    @WorkerThread
    @Throws(EncryptionException::class, NoSuchAlgorithmException::class)
    fun encrypt(keyAlias: String, data: ByteArray): EncryptedData

    @WorkerThread
    @Throws(EncryptionException::class)
    fun decrypt(keyAlias: String, data: EncryptedData): ByteArray?

    /**
     * @param maxTimeMs time in ms to wait for initialize.
     * @return true if manager is ready to work or false if timeout reached.
     */
    @AnyThread
    @Throws(InterruptedException::class)
    fun waitForInitialize(maxTimeMs: Long): Boolean

    @WorkerThread
    fun removeKey(keyAlias: String)

    /**
     * @param data - encrypted data
     * @param initVector - initialization vector
     */
    class EncryptedData(val data: ByteArray, val initVector: ByteArray) {

        // Arrays are compared by content, since ByteArray equality is by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Exact class match, so a subclass instance is never equal to a base instance.
            if (javaClass != other?.javaClass) return false

            other as EncryptedData

            if (!data.contentEquals(other.data)) return false
            if (!initVector.contentEquals(other.initVector)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = data.contentHashCode()
            // Combines both array hashes with the usual 31 multiplier, matching equals, which
            // checks both arrays.
            result = 31 * result + initVector.contentHashCode()
            return result
        }
    }

}
