/*
 * Keeps apps by id in insertion order and calls back after every update.
 */
package ru.pelraro.portalhost.core.apps

/**
 * The apps that the portal host lists. A change of the list is reported to [onAppsUpdated].
 */
class AppsManager(private val onAppsUpdated: () -> Unit) {

    private val apps = LinkedHashMap<String, AppBean>()

    /** Puts the app in place of the one with the same id, or adds it when there is none. */
    fun update(bean: AppBean) {
        apps[bean.id] = bean
        // Called even when the new bean equals the old one.
        onAppsUpdated()
    }
}
