/*
 * Shapes ad rows from the ad design settings. formatText tidies a button label. designIcon and
 * designCard differ only in which view they reveal; both hide or show the call-to-action from the
 * same showCta flag.
 */
package ru.pelraro.ui.fragments.adapter.ad

import android.view.View
import androidx.cardview.widget.CardView
import ru.pelraro.config.Configuration
import ru.pelraro.ui.fragments.adapter.BannersAdapter

/**
 * Applies the ads' design settings to the ad rows.
 */
object AdDesigner {

    /** A button's text as shown: trimmed, starting with a capital letter. */
    @JvmStatic
    fun formatText(text: String?): String? {
        val trimmed = text?.trim()
        // Null stays null and blank text stays as the empty string after trimming, e.g. "  " gives
        // "".
        if (trimmed.isNullOrEmpty()) {
            return trimmed
        }
        // Only the first character is changed, with the locale-independent uppercase(), e.g. " buy
        // now " gives "Buy now".
        return trimmed.substring(0, 1).uppercase() + trimmed.substring(1)
    }

    /** The row's icon is shown, and its call-to-action button only when the design settings ask for it. */
    @JvmStatic
    fun designIcon(holder: BannersAdapter.NativeBannerHolder, iconView: View, designConfig: Configuration.AdConfig.AdDesignConfig) {
        // The holder may have no call-to-action view; the safe call then skips it and still shows
        // the icon.
        holder.cta?.visibility = if (designConfig.showCta) View.VISIBLE else View.GONE
        iconView.visibility = View.VISIBLE
    }

    /** The card shows the call-to-action button only when the design settings ask for it. */
    @JvmStatic
    fun designCard(holder: BannersAdapter.NativeBannerHolder, cardView: CardView, designConfig: Configuration.AdConfig.AdDesignConfig) {
        holder.cta?.visibility = if (designConfig.showCta) View.VISIBLE else View.GONE
        cardView.visibility = View.VISIBLE
    }
}
