/*
 * Hands out GlideImageLoader instances: one shared loader, made lazily with an empty-login
 * AvatarCache, and one loader per login, kept for the provider's lifetime. stop() pauses Glide's
 * requests, and GlideImageLoader resumes them on its next request.
 */
package ru.pelraro.imageloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import java.util.concurrent.ConcurrentHashMap

/**
 * Gives the image loaders: a shared one and one for each account, made on first use. The
 * application registers one in its Locator.
 */
class ImageLoaderProvider(context: Context) {

    private val context: Context = context.applicationContext ?: context
    private val loaders = ConcurrentHashMap<String, ImageLoader>()

    val sharedImageLoader: ImageLoader by lazy { GlideImageLoader(this.context, AvatarCache("")) }

    fun getImageLoader(): ImageLoader = sharedImageLoader

    fun getImageLoader(login: String): ImageLoader = forAccount(login)

    /**
     * getOrPut on a concurrent map may run the factory twice in a race, but only one loader is
     * stored and every caller gets that one.
     */
    fun forAccount(login: String): ImageLoader =
            loaders.getOrPut(login) { GlideImageLoader(context, getAvatarCache(login)) }

    /**
     * The account's loader if it was made, else null.
     */
    fun getLoader(login: String): ImageLoader? = loaders[login]

    /**
     * A new instance on each call; the stamp it reads lives in preferences, so instances for one
     * login agree.
     */
    fun getAvatarCache(login: String) = AvatarCache(login)

    /** The loader of the large avatar of the person at [email]. */
    fun load(email: String?): ContactAvatarLoader = ContactAvatarLoader(context, email)

    /**
     * Stops the running image requests (at logout); new requests start them again.
     */
    fun stop() {
        val pause = Runnable { Glide.with(context).pauseAllRequests() }
        // The pause runs on the main thread: at once when already there, else posted, so it may
        // happen after stop() returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pause.run()
        } else {
            Handler(Looper.getMainLooper()).post(pause)
        }
    }
}
