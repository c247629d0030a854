/*
 * Wraps an ImageTarget so each callback is logged with a key before it is passed to the wrapped
 * target. Reusing the wrapped target's view and delegating the size queries lets the loader size
 * requests as it would for the original target. Creation and readiness are logged at debug level,
 * and failures at error level.
 */
package ru.pelraro.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.transition.Transition

import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "LoggedBitmapDownloadedCallbackWrapper")
internal class LoggedBitmapDownloadedCallbackWrapper(
    private val origCallback: ImageTarget,
    private val logKey: String,
) : ImageTarget(origCallback.getView()) {

    
    override fun getWidth(): Int {
        return origCallback.getWidth()
    }

    
    override fun getHeight(): Int {
        return origCallback.getHeight()
    }

    /**
     * The log line is written before delegating, so it still appears if the wrapped callback
     * throws.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        LOG.d("Resource is ready ($logKey)")
        origCallback.onResourceReady(resource, transition)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        LOG.e("Load failed ($logKey)")
        origCallback.onLoadFailed(errorDrawable)
    }

    init {
        LOG.d("Create callback $logKey")
    }

    companion object {

        private val LOG = Log.getLog(LoggedBitmapDownloadedCallbackWrapper::class.java)
    }
}
