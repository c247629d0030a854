/*
 * Ignores the batch entirely and answers true for every call, empty lists included.
 */
package com.vk.stat.send

/**
 * The sender when none is configured: there is no collector, so the events are dropped and
 * reported as handled, which removes them from storage.
 */
class EmptyEventSender : EventSender {
    override fun send(data: List<String>): Boolean = true
}
