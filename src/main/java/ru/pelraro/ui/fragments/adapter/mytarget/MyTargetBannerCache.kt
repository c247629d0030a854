/*
 * A map from key to a first-in, first-out queue. put appends, and take removes the oldest or
 * returns null when there is none. Both are synchronized on the cache, so loads that finish
 * concurrently see a consistent map.
 */
package ru.pelraro.ui.fragments.adapter.mytarget

import com.my.target.nativeads.NativeAd

/**
 * The myTarget ads loaded and not shown yet, by the place and slot they were asked for; one cache
 * for the app, so that a later request there shows one of them instead of asking the network.
 */
class MyTargetBannerCache {

    private val ads = HashMap<String, ArrayDeque<NativeAd>>()

    @Synchronized
    fun take(key: String): NativeAd? = ads[key]?.removeFirstOrNull()

    @Synchronized
    fun put(key: String, ad: NativeAd) {
        ads.getOrPut(key) { ArrayDeque() }.addLast(ad)
    }
}
