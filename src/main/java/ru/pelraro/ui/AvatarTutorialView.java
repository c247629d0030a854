package ru.pelraro.ui;

/**
 * The avatar part of the edit-mode tutorial, as the screen's {@link TutorialProvider} hands it out.
 */
public interface AvatarTutorialView {
}
