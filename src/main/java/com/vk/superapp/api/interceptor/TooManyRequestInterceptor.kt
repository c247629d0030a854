/*
 * Delays API calls through a shared backoff before they are sent. Requests that carry apiRequest,
 * or whose first path segment is "method", wait first; all others pass straight through.
 */
package com.vk.superapp.api.interceptor

import com.vk.api.sdk.utils.tmr.TooManyRequestLimitBackoff
import com.vk.core.extensions.apiRequest
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class TooManyRequestInterceptor(
    private val maxRetryCount: Int,
    private val maxRetryTime: Long,
    private val backoff: TooManyRequestLimitBackoff
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        if (request.apiRequest != null || request.url.pathSegments.getOrNull(0) == "method") {
            // The wait happens before sending, and the response is returned unchanged and never
            // retried here.
            backoff.waitBeforeCall(maxRetryCount, maxRetryTime)
        }
        return chain.proceed(request)
    }
}
