/*
 * Fills the base popup for an expired QR code with the shared popup picture and the expired title
 * and description strings. It takes no arguments, so a new instance needs nothing beyond the
 * constructor.
 */
package ru.pelraro.ui.auth.qr.popup

import android.widget.ImageView
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.ui.auth.qr.BaseLeelooPopupFragment

/** Shown when the QR sign-in ended because the QR code was no longer valid. */
class QrExpiredPopup : BaseLeelooPopupFragment() {

    override fun bindImage(imageView: ImageView) {
        imageView.setImageResource(R.drawable.qr_popup_image)
    }

    override fun bindTitle(title: TextView) {
        title.setText(R.string.qr_expired_title)
    }

    override fun bindDescription(description: TextView) {
        description.setText(R.string.qr_expired_description)
    }

    companion object {
        @JvmStatic
        fun newInstance() = QrExpiredPopup()
    }
}
