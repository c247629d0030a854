/*
 * Holds the analytics handle it is given at construction and hands back that same handle.
 */
package ru.pelraro.filemanager

import ru.pelraro.analytics.FileManagerAnalyticsImpl
import ru.pelraro.march.pechkin.PechkinLazy

class FileManagerComponentImpl(
    override val analytics: PechkinLazy<FileManagerAnalyticsImpl>
) : FileManagerComponent
