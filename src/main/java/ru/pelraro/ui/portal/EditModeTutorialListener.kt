package ru.pelraro.ui.portal

import ru.pelraro.ui.AvatarTutorialView

/** The avatar part of the mail list's edit-mode tutorial on the portal screen. */
class EditModeTutorialListener : AvatarTutorialView
