/*
 * Holds the InteractorFactory given at construction in a final field and hands back that same
 * reference.
 */
package ru.pelraro.folders;

import ru.pelraro.interactors.InteractorFactory;

/**
 * The folder settings of a screen: what its folder presenters are made from (the factory of its
 * interactors).
 */
public class FolderSettings {

    private final InteractorFactory interactorFactory;

    public FolderSettings(InteractorFactory interactorFactory) {
        this.interactorFactory = interactorFactory;
    }

    public InteractorFactory getInteractorFactory() {
        return interactorFactory;
    }
}
