/*
 * Implements an image-loader request listener whose only effect is a debug log line naming the
 * request's key and the source the image came from.
 */
package ru.pelraro.imageloader

import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "LogRequestListener")
internal class LogRequestListener internal constructor(private val logKey: String) : ImageLoader.RequestListener {

    override fun onImageLoaded(from: ImageLoader.ImageDataSource) {
        LOG.d("Image with key $logKey loaded from $from")
    }

    companion object {

        private val LOG = Log.getLog(LogRequestListener::class.java)
    }
}
