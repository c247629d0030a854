/*
 * Exposes the Uri.Builder that a request's URL is assembled in, its optional user agent, a hook
 * for platform parameters and a sign step.
 */
package ru.pelraro.network

import android.net.Uri

/**
 * A request whose URL is built with a Uri.Builder and may be signed before sending.
 */
interface SignableRequest {

    val urlBuilder: Uri.Builder

    val userAgent: String?

    fun getPlatformSpecificParams(url: Uri.Builder)

    fun sign(builder: Uri.Builder, signCreator: SignCreator)

    /**
     * Makes the signature of a request.
     */
    interface SignCreator
}
