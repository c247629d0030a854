/*
 * Static factory, callable from Java through @JvmStatic, that builds FolderSettings from an
 * interactor factory.
 */
package ru.pelraro.settings

import ru.pelraro.folders.FolderSettings
import ru.pelraro.interactors.InteractorFactory

object FolderSettingsFactory {

    @JvmStatic
    fun create(interactorFactory: InteractorFactory): FolderSettings = FolderSettings(interactorFactory)
}
