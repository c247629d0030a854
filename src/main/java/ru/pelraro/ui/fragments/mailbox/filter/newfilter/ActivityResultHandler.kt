/*
 * Turns activity results into presenter calls for the new-filter screen. Any result other than
 * RESULT_OK is dropped. A folder pick forwards its id and name, a contact pick forwards a
 * non-blank e-mail, and a finished filter save calls onFilterSaved. Other request codes are
 * ignored.
 */
package ru.pelraro.ui.fragments.mailbox.filter.newfilter

import android.app.Activity
import android.content.Intent
import ru.pelraro.ui.RequestCode
import ru.pelraro.util.ActivityResultListener

class ActivityResultHandler(private val presenter: FilterContract) : ActivityResultListener {

    override fun onActivityResult(requestCode: RequestCode, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            RequestCode.MOVE_TO_FOLDER -> {
                if (data == null) {
                    return
                }

                // A missing folder_id reads as -1, which the interactor treats as no folder
                // chosen, so isReadyToSave stays false after such a result.
                val folderId = data.getLongExtra("folder_id", -1L)
                val folderName = data.getStringExtra("folder_name") ?: ""
                presenter.onFolderSelected(folderId, folderName)
            }
            RequestCode.ADD_ADDRESS -> {
                if (data == null) {
                    return
                }

                val email = data.getStringExtra("contact_email")
                if (!email.isNullOrBlank()) {
                    presenter.onInvalidEmail(email)
                }
            }
            // Handled even when data is null, since only the request code matters here.
            RequestCode.FILTER_ADDED_SUCCESS -> {
                presenter.onFilterSaved()
            }
            else -> {}
        }
    }
}
