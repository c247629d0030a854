package ru.pelraro.ui.fragments.adapter.ad

import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.ui.fragments.adapter.mytarget.MyTargetBannerCache

/**
 * Gives the list's ad rows the app's one cache of loaded myTarget ads.
 */
class AdComponent(val myTargetBannerCache: PechkinLazy<MyTargetBannerCache>)
