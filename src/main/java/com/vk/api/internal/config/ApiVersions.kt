/*
 * Holds the main API version and a separate LongPoll version.
 */
package com.vk.api.internal.config

internal object ApiVersions {
    const val VERSION = "5.165"

    object LongPoll { const val VERSION = "12" }
}
