package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * Describes an edit of mail entities (which ones an action such as marking, moving or deleting
 * is to change), so that the edit can be passed to a dialog and carried out later.
 */
public interface EditorFactory extends Serializable {

    /** The ids of the entities the edit changes. */
    String[] getIds();

    /** Whether the edited entities include newsletters. */
    boolean hasNewsletters();
}
