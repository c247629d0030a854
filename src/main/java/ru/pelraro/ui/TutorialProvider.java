/*
 * Two getters that return the edit-mode tutorial source and the avatar tutorial view, though their
 * names call them controllers.
 */
package ru.pelraro.ui;

import ru.pelraro.ui.fragments.tutorial.edit.EditModeTutorialSource;

/** Hands out the screen's tutorial parts. */
public interface TutorialProvider {

    EditModeTutorialSource getTutorialController();

    AvatarTutorialView getAvatarController();
}
