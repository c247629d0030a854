/*
 * Fills the base popup for a completed QR sign-in. Unlike the other QR popups, it carries one
 * argument, the login, which the description formats into its text.
 */
package ru.pelraro.ui.auth.qr.popup

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.ui.auth.qr.BaseLeelooPopupFragment

/** Shown on the main screen once the web page has signed in with the account. */
class SuccessPopup : BaseLeelooPopupFragment() {

    override fun bindImage(imageView: ImageView) {
        imageView.setImageResource(R.drawable.qr_popup_image)
    }

    override fun bindTitle(title: TextView) {
        title.setText(R.string.qr_success_title)
    }

    override fun bindDescription(description: TextView) {
        // Reads back the login that newInstance stored. requireArguments throws when the fragment
        // was built with its bare constructor, so build it through newInstance.
        description.text = getString(R.string.qr_success_description, requireArguments().getString(EXTRA_LOGIN))
    }

    companion object {
        private const val EXTRA_LOGIN = "extra_login"

        @JvmStatic
        fun newInstance(login: String) = SuccessPopup().apply {
            // Arguments are restored with the fragment when it is recreated, so the login outlives
            // a rotation where a plain field would not.
            arguments = Bundle().apply { putString(EXTRA_LOGIN, login) }
        }
    }
}
