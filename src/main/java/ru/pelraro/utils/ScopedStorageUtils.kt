/*
 * True from SDK level 29 (Q) on, read from the running device's version.
 */
package ru.pelraro.utils

import android.os.Build

object ScopedStorageUtils {

    /** Scoped storage (and MediaStore.Downloads) exists from Android 10 (API 29) on. */
    @JvmStatic
    fun isScopedStorageAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
