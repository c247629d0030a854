/*
 * Gives the app's directory paths, and from() keeps only the application context. The Downloads
 * path is returned as it is; nothing is created here.
 */
package ru.pelraro.util

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The directories the app keeps its files in.
 */
class AppDirs private constructor(private val context: Context) {

    /** Where downloaded attachments are saved without scoped storage: the shared Downloads directory. */
    @Suppress("DEPRECATION")
    fun getDownloadAttachDir(): File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    companion object {
        // @JvmStatic lets Java call AppDirs.from directly rather than through Companion.
        @JvmStatic
        fun from(context: Context): AppDirs = AppDirs(context.applicationContext)
    }
}
