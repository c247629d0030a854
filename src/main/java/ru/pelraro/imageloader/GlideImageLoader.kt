/*
 * Turns ImageLoader calls into Glide bitmap requests built by request(). request() resumes paused
 * requests, signs them with avatarCache and maps Glide's data source onto ImageDataSource for the
 * listener. load() with a downloader instead fetches and decodes bytes on a plain thread and posts
 * the bitmap to the main thread. Preloads only fill Glide's caches, optionally with a bearer
 * token.
 */
package ru.pelraro.imageloader

import android.accounts.Account
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import ru.pelraro.auth.Authenticator
import ru.pelraro.auth.MailAccountAuthenticator
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import com.bumptech.glide.request.RequestListener as GlideRequestListener

/**
 * The [ImageLoader] on Glide; [avatarCache] signs the requests, so that images load anew after
 * the account's avatar was reset.
 */
internal class GlideImageLoader(private val context: Context, private val avatarCache: AvatarCache) : ImageLoader {

    override fun loadImage(url: String, target: ImageTarget, options: RequestOptions?, context: Context,
                           listener: ImageLoader.RequestListener?) {
        request(url, options, context, listener).into(target)
    }

    override fun loadImage(view: ImageView, url: String?, options: RequestOptions?, context: Context,
                           listener: ImageLoader.RequestListener?) {
        // Glide takes the size from the view's layout and clears any earlier request on the same
        // view.
        request(url, options, context, listener).into(view)
    }

    override fun loadImage(url: String, target: ImageTarget, width: Int, height: Int, context: Context,
                           listener: ImageLoader.RequestListener?) {
        // override fixes the decoded size, so the target's own getSize is not consulted.
        request(url, RequestOptions().override(width, height), context, listener).into(target)
    }

    override fun load(context: Context, target: ImageTarget, url: String?, size: Int, downloader: AvatarDownloader?,
                      listener: ImageLoader.RequestListener?) {
        // Without a downloader, or with no address to give it, this is an ordinary Glide request;
        // a size of 0 or less sets no override and the target decides, while size 120 asks for 120
        // x 120.
        if (downloader == null || url == null) {
            request(url, if (size > 0) RequestOptions().override(size) else null, context, listener).into(target)
            return
        }
        // The downloader's request runs off the main thread; the bitmap is shown on it.
        val mainHandler = Handler(Looper.getMainLooper())
        // A new thread is started for each call, and the bytes are decoded on it, so the main
        // thread only shows the finished bitmap.
        Thread {
            val result = downloader.downloadToStream(ImageParameters(url), context, size, size)
            val bytes = result.bytes
            // A failed result, missing bytes or bytes BitmapFactory can't decode all end as a null
            // bitmap.
            val bitmap = if (result.isSuccessful && bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
            mainHandler.post {
                // This bitmap never passes through Glide, so it is neither cached nor signed, and
                // the listener hears only of success, always as NETWORK.
                if (bitmap == null) {
                    target.onLoadFailed(null)
                } else {
                    target.onResourceReady(bitmap, null)
                    listener?.onImageLoaded(ImageLoader.ImageDataSource.NETWORK)
                }
            }
        }.start()
    }

    private fun request(url: String?, options: RequestOptions?, context: Context,
                        listener: ImageLoader.RequestListener?): RequestBuilder<Bitmap> {
        // The application's request manager is used whatever context came in, so requests aren't
        // tied to an activity and run until done or paused.
        val manager = Glide.with(context.applicationContext)
        // The provider pauses the requests at logout; the next request starts them again.
        if (manager.isPaused) {
            manager.resumeRequests()
        }
        var request = manager
                .asBitmap()
                .load(url)
                .signature(avatarCache.signature(context))
        if (options != null) {
            request = request.apply(options)
        }
        if (listener != null) {
            request = request.listener(object : GlideRequestListener<Bitmap> {
                // Returning false lets Glide go on to call the target's onLoadFailed with its
                // error drawable; the listener hears nothing of failures.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) = false

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                                             dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Glide's memory cache maps to MEMORY and a remote fetch to NETWORK;
                    // disk-cache hits, local sources and a null source all count as DISK.
                    listener.onImageLoaded(when (dataSource) {
                        DataSource.MEMORY_CACHE -> ImageLoader.ImageDataSource.MEMORY
                        DataSource.REMOTE -> ImageLoader.ImageDataSource.NETWORK
                        else -> ImageLoader.ImageDataSource.DISK
                    })
                    // false leaves delivery of the bitmap to the target or view.
                    return false
                }
            })
        }
        return request
    }

    override fun preload(url: String, highPriority: Boolean, listener: GlideRequestListener<Bitmap>) {
        preloadModel(url, highPriority, listener)
    }

    override fun preloadWithAuthorization(url: String, highPriority: Boolean, listener: GlideRequestListener<Bitmap>) {
        val headers = LazyHeaders.Builder()
        val login = CommonDataManager.getInstance(context).activeLogin
        // peekAuthToken only reads a token the account manager already holds, without prompting;
        // with no active login or no stored token, the preload goes out without the header.
        val token = login?.let {
            Authenticator.getAccountManager(context)
                    .peekAuthToken(Account(it, MailAccountAuthenticator.ACCOUNT_TYPE), "ru.pelraro")
        }
        token?.let { headers.addHeader("Authorization", "Bearer $it") }
        preloadModel(GlideUrl(url, headers.build()), highPriority, listener)
    }

    /**
     * preload() fetches at the image's own size into Glide's caches, with no target to show it;
     * priority only orders it among the pending requests.
     */
    private fun preloadModel(model: Any, highPriority: Boolean, listener: GlideRequestListener<Bitmap>) {
        Glide.with(context)
                .asBitmap()
                .load(model)
                .priority(if (highPriority) Priority.HIGH else Priority.NORMAL)
                .listener(listener)
                .preload()
    }

    override fun createClearCommand(context: Context): Command<*, *> = ClearDiskCacheCommand(context)

    /**
     * Drops Glide's disk cache; runs off the main thread, as Glide requires.
     */
    private class ClearDiskCacheCommand(context: Context) : Command<Void?, CommandStatus<*>>(null) {
        private val context: Context = context.applicationContext ?: context

        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            Glide.get(context).clearDiskCache()
            return CommandStatus.OK<Any>()
        }
    }
}
