/*
 * An observer that passes its content types straight to ResourceObserver, which decides which
 * changes reach it.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.dao.ResourceObserver;

/**
 * Registered with the data manager (registerContentObserver) to hear when content of the given
 * content types changes.
 */
public abstract class ContentChangeObserver extends ResourceObserver {

    public ContentChangeObserver(String... contentTypes) {
        super(contentTypes);
    }
}
