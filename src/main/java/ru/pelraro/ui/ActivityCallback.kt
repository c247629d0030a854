/*
 * Carries a serializable action inside an intent extra: the sending screen puts it under
 * EXTRA_CALLBACK, and the receiving activity's register reads it, removes it and performs it on
 * the next resume. notifyCreated only calls register.
 */
package ru.pelraro.ui

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.Serializable

/**
 * Something that one screen asks the next one to do once it shows (such as a popup): it travels
 * in the next activity's intent under [EXTRA_CALLBACK], and that activity runs it by calling
 * [register] in its onCreate.
 */
interface ActivityCallback : Serializable {

    fun perform(activity: FragmentActivity)

    companion object {
        const val EXTRA_CALLBACK = "extra_callback"

        /** Called at the end of an activity's onCreate: runs its intent's callback as [register] does. */
        fun notifyCreated(activity: FragmentActivity) {
            register(activity)
        }

        /**
         * Runs the callback of the activity's intent once the activity is resumed (when its
         * fragments may be shown). The extra is taken off the intent, so a recreated activity
         * does not run it again.
         */
        fun register(activity: FragmentActivity) {
            val intent: Intent = activity.intent ?: return
            // A missing extra, or one that is not an ActivityCallback, returns without doing
            // anything.
            val callback = intent.getSerializableExtra(EXTRA_CALLBACK) as? ActivityCallback ?: return
            // The extra is removed before waiting for the resume, so a second register on the same
            // intent finds nothing and the action is scheduled only once.
            intent.removeExtra(EXTRA_CALLBACK)
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // The observer removes itself before performing, so the action runs on the
                        // first resume only and not on later ones; perform receives the captured
                        // activity.
                        source.lifecycle.removeObserver(this)
                        callback.perform(activity)
                    }
                }
            })
        }
    }
}
