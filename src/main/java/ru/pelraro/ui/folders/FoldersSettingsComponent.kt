package ru.pelraro.ui.folders

import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.settings.SectionSettings
import ru.pelraro.ui.account.folders.settings.FoldersSettingsPresenter
import ru.pelraro.ui.account.folders.settings.FoldersSettingsPresenter.FoldersSettingsView
import ru.pelraro.ui.folders.copy.FoldersCopyPresenter

/** The presenter of the folder settings, over copies of the account's folders. */
fun SectionSettings.createFoldersSettingsPresenter(view: FoldersSettingsView): FoldersSettingsPresenter =
        FoldersSettingsPresenter(view, FoldersCopyPresenter(CommonDataManager.getInstance(activity), interactorFactory.accessor))
