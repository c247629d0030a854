package ru.pelraro.ui.navdrawer

/**
 * The navigation drawer as the screen's bottom toolbar and menus work with it: whether it is open,
 * and hiding it.
 */
interface DrawerInteractor {
    fun isDrawerOpen(): Boolean

    fun hideDrawer()
}
