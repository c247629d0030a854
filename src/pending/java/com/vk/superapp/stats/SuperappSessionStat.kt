/*
 * Sends SAK session statistics. initSession moves setup onto the computation executor, where an
 * init-step event is sent and a lifecycle observer is registered on the application. The observer
 * turns foregrounding into a start-session event, and backgrounding or finishing into a
 * complete-session event. A flag ensures each session starts and ends only once.
 */
package com.vk.superapp.stats

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import com.vk.core.util.DeviceIdProvider
import com.vk.lifecycle.AppLifecycleDispatcher
import com.vk.stat.model.builders.SakEventBuilder
import com.vk.stat.model.builders.SuperappStatConfig
import com.vk.stat.scheme.SchemeStat.TypeSakSessionsEventItem
import com.vk.superapp.SuperappBrowserCore
import com.vk.superapp.core.SuperappConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.d_2
import io.reactivex.rxjava3.schedulers.Schedulers

internal object SuperappSessionStat {
    fun initSession(appContext: Application, appInfo: SuperappConfig.AppInfo) = SuperappBrowserCore.computationExecutor.execute {
        initSessionInternal(appContext, appInfo)
    }

    @SuppressLint("CheckResult")
    private fun initSessionInternal(appContext: Application, appInfo: SuperappConfig.AppInfo) {
        // appId goes through toInt, so the AppInfo id must fit in an Int to be sent unchanged.
        val config = SuperappStatConfig(
            sakVersion = "1.58",
            packageName = appContext.packageName,
            appId = appInfo.appId.toInt(),
            deviceId = DeviceIdProvider.getDeviceId(appContext),
            callback = SakStatConfigCallback
        )
        SakEventBuilder(appContext, config).step(TypeSakSessionsEventItem.Step.INIT_SAK).build()

        fun onSessionStart() {
            SakEventBuilder(appContext, config).step(TypeSakSessionsEventItem.Step.START_SESSION).build()
        }

        // The session end event is sent in the background, the result is observed on the main thread
        fun onSessionEnd() {
            d_2
                .h { SakEventBuilder(appContext, config).step(TypeSakSessionsEventItem.Step.COMPLETE_SESSION).build() }
                .n(Schedulers.c())
                .j(AndroidSchedulers.mainThread())
                .k()
        }

        val appLifeCycleObserver: AppLifecycleDispatcher = AppLifecycleDispatcher
        appLifeCycleObserver.init(appContext)
        // The two local functions capture appContext and config, so every later lifecycle event
        // reuses the config built once above.
        appLifeCycleObserver.addObserver(AppLifecycleObserver(::onSessionStart, ::onSessionEnd))
    }

    private class AppLifecycleObserver(private val onSessionStart: () -> Unit, private val onSessionEnd: () -> Unit) : AppLifecycleDispatcher.Observer() {
        /**
         * This starts false, so the first foreground starts a session. Further foregrounds send
         * nothing until backgrounding or finishing ends that session.
         */
        private var sessionActive: Boolean = false

        override fun onAppForeground(activity: Activity) {
            if (sessionActive) return

            onSessionStart()

            sessionActive = true
        }

        override fun onAppFinishing() {
            if (!sessionActive) return

            onSessionEnd()

            sessionActive = false
        }

        /**
         * Backgrounding and finishing share the same guard, so whichever comes first ends the
         * session and the other is then ignored.
         */
        override fun onAppBackground() {
            if (!sessionActive) return

            onSessionEnd()

            sessionActive = false
        }
    }
}
