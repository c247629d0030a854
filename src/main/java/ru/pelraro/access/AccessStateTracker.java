/*
 * Holds the host's ContentStorage between attach and detach and reports it to a visitor.
 */
package ru.pelraro.access;

import ru.pelraro.logic.content.AccessStateVisitorAcceptor;
import ru.pelraro.logic.content.ContentStorage;

/**
 * Tracks whether a screen is attached to its host's access handling and shows that state, with
 * the host's pending refusals, to a visitor.
 */
public class AccessStateTracker implements AccessStateVisitorAcceptor {

    private ContentStorage storage;

    public void attach(ContentStorage storage) {
        this.storage = storage;
    }

    public void detach() {
        storage = null;
    }

    @Override
    public void acceptVisitor(AccessStateVisitor visitor) {
        // Both flags are false while detached; hasPendingAccess is asked only when a storage is
        // set.
        visitor.visitHostState(storage != null, storage != null && storage.hasPendingAccess());
    }
}
