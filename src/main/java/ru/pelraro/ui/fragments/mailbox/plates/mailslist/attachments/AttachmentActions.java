/*
 * Attachment actions for a mails-list plate: downloading or opening one by account, mail id, info,
 * index and mail count. It also gives the account name and, per item, availability, plate lookup
 * and position.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attachments;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.MailItem;

public interface AttachmentActions {
    void downloadAttachment(String account, long mailId, AttachInformation attachInformation, int index, int mailsCount);

    void openAttachment(String account, long mailId, AttachInformation attachInformation, int index, int mailsCount);

    String getAccountName();

    boolean isAttachmentAvailable(MailItem<?> item);

    AttachmentPlate getAttachmentPlate(MailItem<?> item);

    void setAttachmentPosition(MailItem<?> item, int position);
}
