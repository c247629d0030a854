/*
 * Each call makes a new ad. Ads built on the same cache share whatever extra ads it holds.
 */
package ru.pelraro.ui.fragments.adapter.mytarget

import ru.pelraro.logic.content.ads.MailAd

/** Makes the myTarget ads of the list's ad rows over the shared cache of loaded ads. */
class MyTargetAdFactory {

    fun create(cache: MyTargetBannerCache): MailAd = MyTargetAd(cache)
}
