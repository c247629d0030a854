package com.vk.core.preference.crypto

/** Encrypting or decrypting with an [EncryptionManager] failed. */
class EncryptionException(message: String?, cause: Throwable? = null) : Exception(message, cause)
