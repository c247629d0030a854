package ru.pelraro.ui.portal

import android.app.Activity
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * Keeps the screen in step with the mailbox context (the current account and folder): when
 * [update] finds that either changed since the last call, the screen's menu is made again for it.
 */
class ChangeMailboxContextDelegate(private val activity: Activity, private val dataManager: CommonDataManager) {

    private var login: String? = null
    private var folderId: Long? = null

    fun update() {
        val ops = dataManager.contentOps
        val currentLogin = ops.profile?.login
        val currentFolder = ops.folderId
        if (currentLogin != login || currentFolder != folderId) {
            login = currentLogin
            folderId = currentFolder
            activity.invalidateOptionsMenu()
        }
    }
}
