/*
 * Holds weak per-thread subscriptions under the channel's own lock. Subscribe replaces a
 * listener's earlier entry and drops entries whose screen is gone. Post runs an event on every
 * live screen whose entry matches both the folder and the thread id.
 */
package ru.pelraro.logic.event

import java.lang.ref.WeakReference

/**
 * Delivers what happens to a thread's representation to the screens that show that thread. A
 * screen subscribes with its folder and thread id and gets only the events posted for them; it is
 * held weakly, so a screen that is gone drops out. The app keeps one channel in its Locator.
 */
class RepresentationEventChannel {

    private class Subscription(listener: LoadRepresentationEvent.Listener, val folderId: Long, val threadId: String) {
        val listener = WeakReference(listener)
    }

    private val subscriptions = ArrayList<Subscription>()

    /** Subscribes [listener] to the events of thread [threadId] in folder [folderId], instead of what it followed before. */
    @Synchronized
    fun subscribe(listener: LoadRepresentationEvent.Listener, folderId: Long, threadId: String) {
        // A listener follows one thread at a time: subscribing it again with folder 5 and thread
        // "t2" removes its entry for "t1", so posts for "t1" no longer reach it. Cleared
        // references are swept out here too.
        subscriptions.removeAll { it.listener.get().let { subscribed -> subscribed == null || subscribed === listener } }
        subscriptions.add(Subscription(listener, folderId, threadId))
    }

    /** Hands the event to every screen subscribed to thread [threadId] in folder [folderId]. */
    fun post(folderId: Long, threadId: String, event: (LoadRepresentationEvent.Listener) -> Unit) {
        val listeners = synchronized(this) {
            subscriptions.filter { it.folderId == folderId && it.threadId == threadId }.mapNotNull { it.listener.get() }
        }
        // The matching listeners are copied under the lock and called after it is released, so an
        // event that subscribes again does not change the list being iterated.
        listeners.forEach(event)
    }
}
