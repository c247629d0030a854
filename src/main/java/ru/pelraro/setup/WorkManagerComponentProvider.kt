/*
 * Provides the WorkComponent by wrapping a WorkManager created through WorkManagerFactory,
 * together with an error listener that reports initialization failures. On failure, the listener
 * logs one analytics error event carrying the throwable, the current process name and the process
 * id.
 */
package ru.pelraro.setup

import android.app.Application
import android.os.Process
import ru.pelraro.MailApplication
import ru.pelraro.march.internal.work.WorkComponent
import ru.pelraro.march.internal.work.WorkManagerComponent
import ru.pelraro.march.internal.work.WorkManagerFactory
import ru.pelraro.march.internal.work.exception.WorkInitErrorListener
import ru.pelraro.util.reporter.AnalyticsLogger
import ru.pelraro.util.reporter.AnalyticsParams
import ru.pelraro.utils.OsUtils

open class WorkManagerComponentProvider : TypedProviderBase<WorkComponent>(WorkComponent::class.java) {
    override fun create(application: MailApplication): WorkComponent {
        return WorkManagerComponent(WorkManagerFactory.createWorkManager(application, WorkManagerErrorHandler(application)))
    }

    private class WorkManagerErrorHandler(private val application: MailApplication) : WorkInitErrorListener {

        /**
         * Application.getProcessName exists only from API 28, so when OsUtils reports it
         * unavailable, a fixed placeholder string is logged instead.
         */
        private fun processNameOrDefault() = if (OsUtils.isProcessNameAvailable()) {
            Application.getProcessName()
        } else {
            "unknown, low sdk level"
        }

        /**
         * The same string serves as both the logger's event name and the event tag.
         */
        override fun onInitError(throwable: Throwable) {
            val eventName = "WorkManagerInitializationException"
            AnalyticsLogger.create(application, eventName).logError(
                eventTag = eventName,
                throwable = throwable,
                params = AnalyticsParams.merge(
                    AnalyticsParams.of("process name: ${processNameOrDefault()}"),
                    AnalyticsParams.of("process id: ${Process.myPid()}")
                )
            )
        }
    }
}
