/*
 * Lets an app reach its host's AppCallbacks through the owner of the screen.
 */
package ru.pelraro.portal.app.adapter

/**
 * A host screen whose apps reach it through its [AppCallbacks].
 */
interface AppInjectorOwner {
    fun getAppInjector(): AppCallbacks
}
