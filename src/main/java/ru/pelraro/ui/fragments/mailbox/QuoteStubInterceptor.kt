/*
 * Answers web view requests for the quoted-text placeholder image with the app's ic_quote bitmap,
 * encoded again as PNG.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.webkit.WebResourceResponse
import com.my.mail.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class QuoteStubInterceptor {

    companion object

    /**
     * Encodes the bitmap again on every call. The drawable must be a BitmapDrawable, and the
     * quality value has no effect for PNG.
     */
    fun createQuoteStubResponse(context: Context): WebResourceResponse {
        val drawable = context.resources.getDrawable(R.drawable.ic_quote, null) as BitmapDrawable
        val stub = drawable.bitmap
        val imageStream = ByteArrayOutputStream()
        stub.compress(Bitmap.CompressFormat.PNG, 100, imageStream)
        return WebResourceResponse("image/*", "binary", ByteArrayInputStream(imageStream.toByteArray()))
    }

    fun isQuoteStubUrl(url: String) = url.endsWith("squash_quotes_stub")
}
