/*
 * Supplies the inline attachment loader with the attachments of one message content whose
 * disposition is inline.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.Collection;

import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.MailMessageContent;

public class InlineAttachmentsSource implements InlineAttachLoader.InlineAttachmentsProvider {

	private MailMessageContent content;

    public InlineAttachmentsSource(MailMessageContent content) {
        this.content = content;
    }

    @Override
	public Collection<Attach> getInlineAttachments() {
		return content.getAttachList(Attach.Disposition.INLINE);
	}
}
