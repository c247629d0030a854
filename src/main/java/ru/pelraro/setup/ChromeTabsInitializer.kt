/*
 * Installs the app, default and browser handlers into the static ChromeTabsManager; the app and
 * browser handlers receive the application, while the default handler takes no arguments.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.components.chrometabs.ChromeTabsAppHandler
import ru.pelraro.components.chrometabs.ChromeTabsBrowserHandler
import ru.pelraro.components.chrometabs.ChromeTabsDefaultHandler
import ru.pelraro.webcomponent.chrometabs.ChromeTabsManager

class ChromeTabsInitializer : AppInitializer {
    override fun initialize(app: MailApplication) {
        ChromeTabsManager.setAppHandler(ChromeTabsAppHandler(app))
        ChromeTabsManager.setDefaultHandler(ChromeTabsDefaultHandler())
        ChromeTabsManager.setBrowserHandler(ChromeTabsBrowserHandler(app))
    }
}
