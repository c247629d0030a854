/*
 * Settings row with a title and three share buttons for app, email and SMS, each showing a
 * drawable the caller supplies. A tap on any button sends that button's view id as the share type
 * to a presenter built by presenterFactory, which passes it on through FlavorHostResolver.
 */
package ru.pelraro.share

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.settings.ShareActionPresenterFactory

class SharePreferenceView(layoutInflater: LayoutInflater,
                          navigation: FlavorHostResolver,
                          presenterFactory: ShareActionPresenterFactory,
                          titleRes: Int,
                          shareAppImg: Drawable,
                          shareEmailImg: Drawable,
                          shareSmsImg: Drawable) {

    /**
     * Inflated without a parent, so the caller attaches it to a container.
     */
    val view: View = layoutInflater.inflate(R.layout.share_preference_item, null)

    init {
        view.apply {
            findViewById<TextView>(R.id.title).apply { setText(titleRes) }

            val appShareButton = findViewById<ImageView>(R.id.share_app)
            val emailShareButton = findViewById<ImageView>(R.id.share_email)
            val smsShareButton = findViewById<ImageView>(R.id.share_sms)

            appShareButton.setImageDrawable(shareAppImg)
            emailShareButton.setImageDrawable(shareEmailImg)
            smsShareButton.setImageDrawable(shareSmsImg)

            // The listeners read presenter only when clicked, by which time the constructor has
            // assigned it, even though it is declared below this block.
            appShareButton.setOnClickListener { this@SharePreferenceView.onShareAppClicked(it) }
            emailShareButton.setOnClickListener { this@SharePreferenceView.onShareEmailClicked(it) }
            smsShareButton.setOnClickListener { this@SharePreferenceView.onShareSmsClicked(it) }
        }
    }

    private val presenter = presenterFactory.create(navigation)

    private fun onShareAppClicked(v: View) {
        // The share type is the clicked view's resource id, for example R.id.share_email for the
        // email button, so share codes are exactly these ids.
        onShareTypeClicked(v.id)
    }

    private fun onShareEmailClicked(v: View) {
        onShareTypeClicked(v.id)
    }

    private fun onShareSmsClicked(v: View) {
        onShareTypeClicked(v.id)
    }

    /**
     * Public, so callers can trigger a share with any type code without a tap.
     */
    fun onShareTypeClicked(shareType: Int) {
        presenter.onClick(shareType)
    }
}
