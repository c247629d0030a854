/*
 * Declares a pluggable download for GlideImageLoader.load, which calls downloadToStream off the
 * main thread, decodes Result.bytes and shows the bitmap, or reports a failure when the result
 * isn't successful.
 */
package ru.pelraro.imageloader

import android.content.Context
import com.bumptech.glide.load.DataSource
import ru.pelraro.imageloader.cmd.LoadPreviewCommand
import java.util.Date

/**
 * Downloads an image in its own way (instead of a plain request for its address) for the image
 * loader.
 */
interface AvatarDownloader {

    /**
     * Downloads the image, for a view of [width] x [height]; the bytes are in the result.
     */
    fun downloadToStream(imageParameters: ImageParameters, context: Context, width: Int, height: Int): Result

    /** Where the images come from, as Glide counts it. */
    fun getSourceType(): DataSource

    /** Until when a downloaded image may be kept; null when no date is known. */
    fun getExpiredDate(): Date?

    /**
     * A download's outcome: the preview answer and the image bytes, or the error.
     */
    class Result(val preview: LoadPreviewCommand.Result?, val bytes: ByteArray?, val error: Exception? = null) {

        // Only the error and the bytes decide: an empty array still counts as successful, and
        // GlideImageLoader then fails when it decodes it; preview plays no part.
        val isSuccessful: Boolean get() = error == null && bytes != null

        companion object {
            @JvmStatic
            fun failed(e: Exception): Result = Result(null, null, e)
        }
    }
}
