/*
 * Lets a caller read a screen's access state without the screen exposing its fields: the screen
 * itself drives the visitor's two callbacks.
 */
package ru.pelraro.logic.content;

/**
 * A screen that shows its access state to a visitor: whether it is attached to its host's access
 * handling, and the access events that wait for it.
 */
public interface AccessStateVisitorAcceptor {

    interface AccessStateVisitor {

        /**
         * @param attached      the screen is attached to its host's {@link ContentStorage}
         * @param pendingAccess the host keeps refused events that wait to be run again
         */
        void visitHostState(boolean attached, boolean pendingAccess);

        /** An access event of the screen that waits until the screen is attached to its host. */
        void visitWaitingEvent(AccessEvent event);
    }

    /**
     * All reporting goes through the visitor, and nothing is returned.
     */
    void acceptVisitor(AccessStateVisitor visitor);
}
