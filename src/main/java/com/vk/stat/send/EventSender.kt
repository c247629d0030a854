/*
 * A sender takes a whole batch per call and answers with one flag for it.
 */
package com.vk.stat.send

/**
 * Sends stored events (each a JSON string) to the collector. Returns true when they were
 * delivered; false keeps them stored for the next attempt.
 */
interface EventSender {
    fun send(data: List<String>): Boolean
}
