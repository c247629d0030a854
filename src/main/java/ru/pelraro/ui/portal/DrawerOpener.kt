package ru.pelraro.ui.portal

/** Opens the portal screen's drawers (accounts, folders, new actions) and dismisses the accounts one. */
interface DrawerOpener {
    fun openAccountDrawer()

    fun openFoldersDrawer()

    fun openActionsDrawer()

    fun dismissAccountDrawer()
}
