/*
 * An immutable, Serializable flag holder, so it can travel inside a Serializable EditorFactory.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * What an edit needs to know of the mails it changes besides their ids: whether they are
 * newsletters (a removal of newsletters may ask for a confirmation).
 */
public class EditOperationContextImpl implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved instances readable for as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 6270451108640321174L;

    private final boolean newsletter;

    public EditOperationContextImpl(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public boolean isNewsletter() {
        return newsletter;
    }
}
