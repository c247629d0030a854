/*
 * Maps the editor factory's newsletter flag to an operation. The flag is read on every resolve()
 * and never cached, so REMOVE comes back whenever hasNewsletters() is false at that moment.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.logic.content.EditorFactory;

/**
 * Tells which operation an editor runs, for the dialog that confirms it.
 */
public class EditorOperationResolver {

    /** The operations that a confirmation may be asked for. */
    public enum Operation {
        /** Removing messages. */
        REMOVE,
        /** Removing messages among which are newsletters. */
        REMOVE_NEWSLETTERS
    }

    private final EditorFactory factory;

    public EditorOperationResolver(EditorFactory factory) {
        this.factory = factory;
    }

    public Operation resolve() {
        return factory.hasNewsletters() ? Operation.REMOVE_NEWSLETTERS : Operation.REMOVE;
    }
}
