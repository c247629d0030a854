/*
 * Fills a NativeContainerHolder from a MailAd: sets the title, the domain as subtitle and the
 * formatted CTA text, registers the ad container with its text, card, icon and image views as
 * clickable, then schedules the icon layout pass.
 */
package ru.pelraro.ui.fragments.adapter.ad.g

import android.view.View
import ru.pelraro.logic.content.ads.MailAd
import ru.pelraro.ui.fragments.adapter.ViewBinder2
import ru.pelraro.ui.fragments.adapter.ad.AdDesigner

class ContentAdBinder(private val ad: MailAd) : ViewBinder2<NativeContainerHolder> {

    private fun collectViews(c: NativeContainerHolder): List<View> {
        return arrayListOf<View>(c.title, c.subtitle, c.cta, c.cardView, c.icon, c.ad_image)
    }

    override fun bindHolder(holder: NativeContainerHolder) {
        holder.title.text = ad.title
        holder.subtitle.text = ad.domain
        holder.cta.text = AdDesigner.formatText(ad.ctaTitle?.toString())
        val clickableViews = collectViews(holder)
        ad.registerView(holder.adContainer, clickableViews)
        holder.layoutIcons()
    }
}
