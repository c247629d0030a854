/*
 * Declares the analytics handle, wrapped in PechkinLazy, that this PechkinOwner component hands to
 * its users.
 */
package ru.pelraro.filemanager

import ru.pelraro.analytics.FileManagerAnalyticsImpl
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

/**
 * The file manager's parts: its analytics.
 */
interface FileManagerComponent : PechkinOwner {
    val analytics: PechkinLazy<FileManagerAnalyticsImpl>
}
