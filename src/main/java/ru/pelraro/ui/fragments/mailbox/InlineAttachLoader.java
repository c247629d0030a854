/*
 * A holder class that is never instantiated and only groups the provider contract. A provider
 * answers with the inline attachments of one mail.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.Collection;

import ru.pelraro.data.entities.Attach;

/**
 * Loads the attachments that a mail's body shows in place (inline).
 */
public final class InlineAttachLoader {

    /**
     * Private, so the class serves only as a namespace.
     */
    private InlineAttachLoader() {
    }

    /**
     * Gives the inline attachments of one mail.
     */
    public interface InlineAttachmentsProvider {
        Collection<Attach> getInlineAttachments();
    }
}
