/*
 * ChromeTabsManager routes BROWSER to its browser handler and CUSTOM_TAB to the default one.
 */
package ru.pelraro.webcomponent.chrometabs

/**
 * Where ChromeTabLauncher opens a page: in a custom tab over the app, or in the browser.
 */
enum class OpenMode {
    CUSTOM_TAB,
    BROWSER
}
