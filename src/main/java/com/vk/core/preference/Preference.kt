/*
 * Wraps the app's named SharedPreferences files behind one object that holds the application
 * context set by init. Every other call opens its file through getByName, so calling anything
 * before init throws because the lateinit context is unset. Writes go through apply, except
 * delete, which commits at once before it removes the file. Only Long and String values are
 * stored.
 */
package com.vk.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

/**
 * Named SharedPreferences files of the app. Numbers are kept as Long, so a value written with
 * [set] as Int or Long reads back through [getNumber]. [init] must be called once with the app
 * context before any other call.
 */
object Preference {

    private lateinit var appContext: Context

    fun init(context: Context) {
        // Keeping the application context lets the object outlive any screen; the elvis covers a
        // context whose applicationContext is null.
        appContext = context.applicationContext ?: context
    }

    /** The app's default preferences (the file PreferenceManager uses). */
    fun getDefault(): SharedPreferences = getByName(appContext.packageName + "_preferences")

    fun getByName(name: String): SharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A file of its own for each app version code, so its values start afresh after an update. */
    fun getByVersion(): SharedPreferences {
        val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        // For version code 1234 the file is "version_1234", so an update leaves the old file on
        // disk untouched.
        return getByName("version_" + PackageInfoCompat.getLongVersionCode(info))
    }

    fun has(name: String, key: String): Boolean = getByName(name).contains(key)

    fun getNumber(name: String, key: String, default: Long = 0L): Long = getByName(name).getLong(key, default)

    fun getString(name: String, key: String, default: String = ""): String =
        getByName(name).getString(key, default) ?: default

    fun set(name: String, key: String, value: Long) {
        getByName(name).edit().putLong(key, value).apply()
    }

    /**
     * Widened to Long so that getNumber reads it back; getLong on an entry stored as Int would
     * throw.
     */
    fun set(name: String, key: String, value: Int) {
        set(name, key, value.toLong())
    }

    fun set(name: String, key: String, value: String) {
        getByName(name).edit().putString(key, value).apply()
    }

    fun remove(name: String, key: String) {
        getByName(name).edit().remove(key).apply()
    }

    /** Clears every value of the file [name]. */
    fun remove(name: String) {
        getByName(name).edit().clear().apply()
    }

    /** Clears the files and removes them from disk. */
    fun delete(names: List<String>) {
        // Each file is cleared with commit, so the clear is on disk before the file is deleted;
        // below API 24 the cleared file stays on disk.
        names.forEach { name ->
            getByName(name).edit().clear().commit()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appContext.deleteSharedPreferences(name)
            }
        }
    }
}
