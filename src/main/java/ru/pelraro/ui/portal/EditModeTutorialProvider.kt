package ru.pelraro.ui.portal

import ru.pelraro.ui.fragments.tutorial.edit.EditModeTutorialSource

/** The source of the mail list's edit-mode tutorial on the portal screen. */
class EditModeTutorialProvider : EditModeTutorialSource
