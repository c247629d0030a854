/*
 * Lets a request carry the API method it was made for; apiRequest reads it back.
 */
package com.vk.core.extensions

import okhttp3.Request

/** The API call that a request was made for, when its builder tagged it with one. */
class ApiRequestTag(val method: String)

/**
 * Uses OkHttp's tag lookup by class, which is null unless the request was built with a tag of type
 * ApiRequestTag.
 */
val Request.apiRequest: ApiRequestTag?
    get() = tag(ApiRequestTag::class.java)
