package ru.pelraro.apps.registry

import ru.pelraro.portal.app.adapter.PortalApp
import java.util.concurrent.ConcurrentHashMap

/**
 * The portal apps the mail app can show, by name.
 */
class AppRegistry private constructor() {

    private val apps = ConcurrentHashMap<String, PortalApp>()

    fun register(app: PortalApp) {
        apps[app.name] = app
    }

    fun getApps(): Map<String, PortalApp> = apps

    companion object {
        private val INSTANCE = AppRegistry()

        @JvmStatic
        fun getInstance(): AppRegistry = INSTANCE
    }
}
