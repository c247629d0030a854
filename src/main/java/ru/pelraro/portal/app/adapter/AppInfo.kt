package ru.pelraro.portal.app.adapter

import androidx.annotation.StringRes
import ru.pelraro.apps.registry.lifecycle.LifecycleHelper
import ru.pelraro.portal.app.adapter.notifications.style.NotificationStyle
import ru.pelraro.portal.app.adapter.notifications.style.NotificationStyles

/**
 * Only requestCode, height, isVisibleInBackground and titleRes have no default and must be implemented.
 */
interface AppInfo : PortalApp {
    val requestCode: Int
    val notificationId: Int?
        get() = null
    val height: Int
    val isVisibleInBackground: Boolean
    val priority: Priority get() = Priority.NORMAL
    val notificationStyle: NotificationStyle get() = NotificationStyles.defaultStyle()
    /**
     * Defaults to CREATED unless an app overrides it.
     */
    val hiddenLifecycleState: HiddenAppLifecycleState
        get() = HiddenAppLifecycleState.CREATED

    /**
     * Does nothing by default; only apps that override it keep the provider.
     */
    fun setHostUiProvider(hostUiProvider: HostUiProvider) {
    }

    /** The app's title, which a host shows in its toolbar. */
    @StringRes
    fun titleRes(): Int

    /** Gives the app the host's UI for as long as [lifecycleHelper] joins it to the host. */
    fun attachLifecycle(lifecycleHelper: LifecycleHelper) {
        setHostUiProvider(lifecycleHelper.hostUiProviderFor(name))
    }

}
