/*
 * A text-and-OK alert dialog, not the library's bottom sheet; the avatar URL given is never read.
 */
package com.vk.auth.ui.consent

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Stand-in for the VK sign-in library's consent sheet (the library is served by no registry
 * here): a plain dialog that asks for the user's consent to the VK account's data being passed on.
 */
class VkConsentScreenBottomSheetFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireContext().getString(com.my.mail.R.string.vk_consent_text))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val KEY_AVATAR_URL = "avatar_url"

        @JvmStatic
        fun newInstance(avatarUrl: String?): VkConsentScreenBottomSheetFragment =
            VkConsentScreenBottomSheetFragment().apply {
                arguments = Bundle().apply { putString(KEY_AVATAR_URL, avatarUrl) }
            }
    }
}
