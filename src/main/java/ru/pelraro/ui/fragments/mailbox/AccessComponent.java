/*
 * Two plain getters with no order between them; what each returned object does is up to
 * ContentStorage and InteractorAccessor.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.ui.fragments.InteractorAccessor;

/**
 * What an activity that hosts access fragments gives them: the access handling their events run
 * through and the accessor their interactors load content with.
 */
public interface AccessComponent {

    ContentStorage getContentStorage();

    InteractorAccessor getInteractorAccessor();
}
