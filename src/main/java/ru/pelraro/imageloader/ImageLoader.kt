/*
 * Defines what screens can ask of image loading, from showing an image in a target or view to
 * filling and clearing the caches, apart from how the loading is done. GlideImageLoader implements
 * it on Glide, and RequestListener with ImageDataSource reports where each image came from.
 */
package ru.pelraro.imageloader

import android.content.Context
import android.widget.ImageView
import android.graphics.Bitmap
import com.bumptech.glide.request.RequestOptions
import ru.pelraro.mailbox.cmd.Command

/**
 * The app's image loader.
 */
interface ImageLoader {

    /**
     * Loads the image at [url] into [target], with the given Glide options (none: the defaults);
     * [listener] is told where the image came from.
     */
    fun loadImage(url: String, target: ImageTarget, options: RequestOptions?, context: Context, listener: RequestListener?)

    /**
     * Loads the image at [url] into [view], with the given Glide options (none: the defaults).
     */
    fun loadImage(view: ImageView, url: String?, options: RequestOptions?, context: Context, listener: RequestListener?)

    /**
     * Loads the image at [url] (a web address or a local path) into [target], scaled to
     * [width] x [height].
     */
    fun loadImage(url: String, target: ImageTarget, width: Int, height: Int, context: Context, listener: RequestListener?)

    /**
     * Loads the image at [url] into [target] at [size] pixels (0: the image's own size); a
     * [downloader], when given, fetches it in its own way instead of a plain request.
     */
    fun load(context: Context, target: ImageTarget, url: String?, size: Int, downloader: AvatarDownloader?, listener: RequestListener?)

    /**
     * Loads the image at [url] into the cache only, ahead of its use ([highPriority]: before the
     * other requests); [listener] hears whether it loaded.
     */
    fun preload(url: String, highPriority: Boolean, listener: com.bumptech.glide.request.RequestListener<Bitmap>)

    /**
     * As [preload], the request signed with the active account's auth token.
     */
    fun preloadWithAuthorization(url: String, highPriority: Boolean, listener: com.bumptech.glide.request.RequestListener<Bitmap>)

    /**
     * A command that drops the images this loader keeps on disk.
     */
    fun createClearCommand(context: Context): Command<*, *>

    /**
     * Told where a requested image was found once it has loaded.
     */
    interface RequestListener {
        // In GlideImageLoader this is called once for each successful load, on the main thread;
        // failures never reach it.
        fun onImageLoaded(from: ImageDataSource)
    }

    /**
     * Where a loaded image came from.
     */
    enum class ImageDataSource {
        /**
         * Served from Glide's memory cache.
         */
        MEMORY,
        /**
         * Anything that is neither memory nor a remote fetch, Glide's disk caches and local files
         * included.
         */
        DISK,
        /**
         * Fetched over the network, by Glide or by an AvatarDownloader.
         */
        NETWORK
    }
}
