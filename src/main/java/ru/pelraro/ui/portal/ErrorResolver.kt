/*
 * Answers the portal mail screen's folder callbacks for the hosting activity: missing permissions
 * become one permission request, a folder shown to it is handled as a cancelled login that selects
 * the inbox, and the loading calls share one progress dialog reference.
 */
package ru.pelraro.ui.portal

import android.app.ProgressDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.Permission
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.base.FolderCallback

/**
 * Resolves what keeps the portal mail screen from its content: it asks for the permissions the
 * content needs, shows a progress dialog while the screen waits, and leaves a protected folder for
 * the inbox (this build has no folder password screen, so a protected folder counts as turned down).
 */
class ErrorResolver(private val activity: FragmentActivity) : FolderCallback {

    private var progress: ProgressDialog? = null

    override fun showPermissions(permissions: List<Permission>?) {
        // A null or empty list sends no request.
        if (permissions.isNullOrEmpty()) {
            return
        }
        ActivityCompat.requestPermissions(activity, Permission.permissionsToNames(activity, permissions),
                RequestCode.GET_BASE_PERMISSIONS.id())
    }

    override fun showFolder(folder: MailBoxFolder?) {
        if (folder != null) {
            onFolderLoginCancelled(folder)
        }
    }

    override fun onFolderLoginCancelled(folder: MailBoxFolder?) {
        CommonDataManager.getInstance(activity.applicationContext).selectFolder(INBOX_FOLDER_ID)
    }

    override fun showLoading() {
        // No second dialog goes over one still showing, and none goes on a finishing activity.
        if (progress?.isShowing == true || activity.isFinishing) {
            return
        }
        // The dialog is indeterminate and not cancelable, so it stays until hideLoading.
        progress = ProgressDialog.show(activity, null, null, true, false)
    }

    override fun hideLoading() {
        progress?.dismiss()
        // Cleared so the next showLoading makes a new dialog.
        progress = null
    }

    companion object {
        private const val INBOX_FOLDER_ID = 0L
    }
}
