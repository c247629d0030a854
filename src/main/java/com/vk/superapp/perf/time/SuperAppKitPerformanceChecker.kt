/*
 * Times an operation between begin and end, then hands the result to a subclass's saveResult on a
 * new thread. end reports only when begin left a nonzero start. Otherwise it clears both
 * timestamps, so an end without a begin is dropped.
 */
package com.vk.superapp.perf.time

import android.content.Context
import com.vk.auth.oauth.UserAgentHelper

abstract class SuperAppKitPerformanceChecker {
    protected var timestampStart: Long = 0
        private set
    protected var timestampFinish: Long = 0
        private set

    private fun saveResultAsync(checker: SuperAppKitPerformanceChecker, context: Context?) {
        // A null context gives an empty info string. The timestamps are cleared only after
        // saveResult has read them, so the reported gap stays intact.
        checker.saveResult(context?.let { UserAgentHelper.getUserAgent(it) }.orEmpty())
        checker.timestampStart = 0
        checker.timestampFinish = 0
    }

    fun begin() {
        timestampStart = PerformanceUtils.time()
    }

    fun end(context: Context?) {
        timestampFinish = PerformanceUtils.time()
        if (timestampStart > 0) {
            val checker = this
            val statSenderThread = Thread(
                {
                    saveResultAsync(checker, context)
                },
                "SAKPerfChecker_Saver_" + javaClass.simpleName
            )
            statSenderThread.start()
            return
        }
        timestampStart = 0
        timestampFinish = 0
    }

    protected abstract fun saveResult(info: String)

}
