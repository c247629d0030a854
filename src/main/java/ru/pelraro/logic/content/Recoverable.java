/*
 * A serializable marker, so it can be saved along with its event's state; False is the ready-made
 * value that says no.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * Says of an access event whether it can be run again once its screen was made anew from its
 * saved state. An event whose state is held only while its screen lives is {@link False}.
 */
public interface Recoverable extends Serializable {

    /** Not run again after the screen was made anew. */
    class False implements Recoverable {

        private static final long serialVersionUID = 1L;
    }
}
