/*
 * Gives interactors the InteractorAccessor held by their screen, through which they load content.
 */
package ru.pelraro.ui;

import ru.pelraro.ui.fragments.InteractorAccessor;

/** A screen that keeps the {@link InteractorAccessor} its interactors load content through. */
public interface InteractorAccessorHost {

    InteractorAccessor getInteractorAccessor();
}
