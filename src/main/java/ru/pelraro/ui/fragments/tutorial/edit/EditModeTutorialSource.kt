package ru.pelraro.ui.fragments.tutorial.edit

/**
 * The source of the edit-mode tutorial, as the screen's TutorialProvider hands it out.
 */
interface EditModeTutorialSource
