/*
 * Implements SharedPreferences over a plain preferences file in which each value is a typed text,
 * encrypted through OldEncryptedPreference with the file name as key alias. Writes pass through an
 * Editor that encrypts at put time and hands strings to the plain editor. Reads fetch the string,
 * decrypt it and restore its type from the leading letter.
 */
package com.vk.core.preference.crypto

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/**
 * SharedPreferences whose values are encrypted by [OldEncryptedPreference] (key alias: the file
 * name) and kept in the plain file "encrypted21_" + fileName. Keys are stored as they are; each
 * value is stored as its type letter and text, encrypted.
 */
class EncryptedPreferencesApi21(context: Context, private val fileName: String) : SharedPreferences {

    private val prefs: SharedPreferences = context.getSharedPreferences("encrypted21_$fileName", Context.MODE_PRIVATE)
    /**
     * Maps each caller's listener to its wrapper so that unregister can find the wrapper; the map
     * also keeps the wrapper strongly reachable, because SharedPreferences does not hold its
     * listeners strongly.
     */
    private val listeners = HashMap<SharedPreferences.OnSharedPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun encode(value: Any?): String? {
        // For example 42 as Int becomes "i42", true becomes "btrue", and a set of "a" and "b"
        // becomes "S" plus the JSON array text; null returns null, which put turns into a removal.
        val text = when (value) {
            null -> return null
            is String -> "s$value"
            is Int -> "i$value"
            is Long -> "l$value"
            is Float -> "f$value"
            is Boolean -> "b$value"
            is Set<*> -> "S" + JSONArray(value.toList()).toString()
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
        return OldEncryptedPreference.encrypt(fileName, text)
    }

    private fun decode(stored: Any?): Any? {
        // A non-string entry, or a value that can't be decrypted, reads as null, so getters fall
        // back to their defaults.
        val text = (stored as? String)?.let { OldEncryptedPreference.decrypt(fileName, it) } ?: return null
        val body = text.substring(1)
        return when (text[0]) {
            's' -> body
            'i' -> body.toInt()
            'l' -> body.toLong()
            'f' -> body.toFloat()
            'b' -> body.toBoolean()
            'S' -> JSONArray(body).let { array -> (0 until array.length()).mapTo(HashSet()) { array.getString(it) } }
            else -> null
        }
    }

    private fun read(key: String?): Any? = decode(prefs.getString(key, null))

    /**
     * Every value is decrypted here; entries that fail decoding appear with null values.
     */
    override fun getAll(): MutableMap<String, *> = prefs.all.mapValuesTo(HashMap()) { decode(it.value) }

    /**
     * A type mismatch also falls back: a value written with putLong and read through getInt
     * returns defValue, not a converted number.
     */
    override fun getString(key: String?, defValue: String?): String? = read(key) as? String ?: defValue

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        read(key) as? MutableSet<String> ?: defValues

    override fun getInt(key: String?, defValue: Int): Int = read(key) as? Int ?: defValue

    override fun getLong(key: String?, defValue: Long): Long = read(key) as? Long ?: defValue

    override fun getFloat(key: String?, defValue: Float): Float = read(key) as? Float ?: defValue

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = read(key) as? Boolean ?: defValue

    /**
     * Checks only the plain file, so it is true for a key whose value no longer decrypts.
     */
    override fun contains(key: String?): Boolean = prefs.contains(key)

    override fun edit(): SharedPreferences.Editor = Editor(prefs.edit())

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // The wrapper reports this object as the changed preferences and passes the key unchanged.
        val wrapper = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> listener.onSharedPreferenceChanged(this, key) }
        synchronized(listeners) { listeners[listener] = wrapper }
        prefs.registerOnSharedPreferenceChangeListener(wrapper)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        synchronized(listeners) { listeners.remove(listener) }?.let { prefs.unregisterOnSharedPreferenceChangeListener(it) }
    }

    private inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {

        private fun put(key: String?, value: Any?): SharedPreferences.Editor {
            val encoded = encode(value)
            // Encryption happens here, at put time, so commit and apply only write strings that
            // are already encrypted.
            if (encoded == null) editor.remove(key) else editor.putString(key, encoded)
            return this
        }

        override fun putString(key: String?, value: String?) = put(key, value)

        override fun putStringSet(key: String?, values: MutableSet<String>?) = put(key, values)

        override fun putInt(key: String?, value: Int) = put(key, value)

        override fun putLong(key: String?, value: Long) = put(key, value)

        override fun putFloat(key: String?, value: Float) = put(key, value)

        override fun putBoolean(key: String?, value: Boolean) = put(key, value)

        override fun remove(key: String?): SharedPreferences.Editor {
            editor.remove(key)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        override fun commit(): Boolean = editor.commit()

        override fun apply() = editor.apply()
    }
}
