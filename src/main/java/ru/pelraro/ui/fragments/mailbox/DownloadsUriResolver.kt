/*
 * Picks where downloaded attachments go: the shared MediaStore Downloads collection when scoped
 * storage is available, otherwise a file URI for the app's download-attach directory.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.core.net.toUri
import ru.pelraro.util.AppDirs
import ru.pelraro.utils.ScopedStorageUtils

object DownloadsUriResolver {

    @JvmStatic
    fun resolveAttachUri(context: Context): Uri {
        return if (ScopedStorageUtils.isScopedStorageAvailable()) {
            MediaStore.Downloads.EXTERNAL_CONTENT_URI
        } else {
            AppDirs.from(context).getDownloadAttachDir().toUri()
        }
    }
}
