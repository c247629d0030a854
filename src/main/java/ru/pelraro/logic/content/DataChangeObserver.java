/*
 * A base for observers that register without content types and match any type.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.dao.ResourceObserver;

/**
 * Registered with the data manager (registerObserver) to hear of a change of any of its content,
 * whatever the content type.
 */
public abstract class DataChangeObserver extends ResourceObserver {

    public DataChangeObserver() {
        super();
    }

    @Override
    public boolean observes(String contentType) {
        // Answers true for every content type, including null, so the type filter of the
        // superclass plays no part here.
        return true;
    }

    /** Subclasses react to the change; this base has nothing to update. */
    @Override
    public void onChanged() {
    }
}
