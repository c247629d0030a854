/*
 * A Serializable description of an edit, made of the entity ids and an EditOperationContextImpl,
 * kept until edit() turns it into a MailsEditor bound to a data manager. Each subclass chooses the
 * editor it builds. MailsEditorFactory builds a plain MailsEditor over the ids.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Describes an edit of mail entities (which ones an action such as marking, moving or deleting
 * is to change), so that the edit can be passed to a dialog and carried out later by the editor
 * that it makes.
 */
public abstract class EditorFactory implements Serializable {

    private static final long serialVersionUID = 2418872214553419870L;

    /**
     * The array is stored and returned as given, so a caller who changes it also changes the edit.
     */
    private final String[] ids;
    /**
     * This must not be null, because hasNewsletters reads it without a check.
     */
    private final EditOperationContextImpl context;

    protected EditorFactory(String[] ids, EditOperationContextImpl context) {
        this.ids = ids;
        this.context = context;
    }

    /** The ids of the entities the edit changes. */
    public String[] getIds() {
        return ids;
    }

    /** Whether the edited entities include newsletters. */
    public boolean hasNewsletters() {
        return context.isNewsletter();
    }

    /** The editor that carries the edit out through the data manager. */
    public abstract MailsEditor edit(CommonDataManager dataManager);

    /** An edit of mails, by their ids. */
    public static class MailsEditorFactory extends EditorFactory {

        private static final long serialVersionUID = -6110339151349331571L;

        public MailsEditorFactory(String id, EditOperationContextImpl context) {
            // Wraps the single id in a one-element array, so "42" becomes {"42"}.
            this(new String[]{id}, context);
        }

        public MailsEditorFactory(String[] ids, EditOperationContextImpl context) {
            super(ids, context);
        }

        @Override
        public MailsEditor edit(CommonDataManager dataManager) {
            // Only the ids reach MailsEditor, and the newsletter context is not passed on.
            return new MailsEditor(dataManager, getIds());
        }
    }
}
