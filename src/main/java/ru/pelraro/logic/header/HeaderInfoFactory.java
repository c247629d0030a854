package ru.pelraro.logic.header;

import java.util.Date;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.header.intent.SearchIntentCreator;

/**
 * Makes the headers of the items of a mail list, with which the mail view opens them. Only a
 * search result's header carries an intent creator.
 */
public final class HeaderInfoFactory {

    private HeaderInfoFactory() {
    }

    /** The header of a message of a folder's list. */
    public static HeaderInfo fromFolderMessage(MailMessage message) {
        return new HeaderInfo(message.getId(), message.getSubject(), message.getFrom(), message.getTo(), null,
                message.getTransactionCategory(), millis(message.getDate()), message.hasAttach(), message.isFlagged(),
                message.isUnread(), message.getFolderId(), message.getAccountName(), message.getMailThreadId(),
                message.getSendDate(), message.isNewsletter(), true, false, false, null, 0L,
                message.getMailPaymentsMeta());
    }

    /** The header of a thread of a folder's list: it opens the thread's last message. */
    public static HeaderInfo fromThread(MailThreadRepresentation thread) {
        return new HeaderInfo(thread.getLastMessageId(), thread.getSubject(), thread.getFrom(), thread.getTo(),
                thread.getCC(), thread.getTransactionCategory(), millis(thread.getDate()), thread.hasAttach(),
                thread.isFlagged(), thread.isUnread(), thread.getFolderId(), null, thread.getId(),
                thread.getSendDate(), thread.isNewsletter(), false, false, true, null, 0L,
                thread.getMailPaymentsMeta());
    }

    /** The same header, marked as one of the thread {@code threadId}. */
    public static HeaderInfo addThreadId(HeaderInfo header, String threadId) {
        return new HeaderInfo(header.getMailMessageId(), header.getSubject(), header.getFrom(), header.getTo(),
                header.getCc(), header.getMailCategory(), header.getTime(), header.hasAttachments(), header.isFlagged(),
                header.isNew(), header.getFolderId(), header.getAccountName(), threadId, header.getSendDate(),
                header.isNewsletter(), header.isComparableWithMailMessage(), header.supportMailViewTabletLandscape(),
                header.hasMultipleMessages(), null, header.getReminderTime(), header.getMailPaymentsMeta());
    }

    /** The same header, opened as a result of the search (from the search screen when {@code fromSearchActivity}). */
    public static HeaderInfo addSearch(HeaderInfo header, MailboxSearch search, boolean fromSearchActivity) {
        return new HeaderInfo(header.getMailMessageId(), header.getSubject(), header.getFrom(), header.getTo(),
                header.getCc(), header.getMailCategory(), header.getTime(), header.hasAttachments(), header.isFlagged(),
                header.isNew(), header.getFolderId(), header.getAccountName(), header.getThreadId(), header.getSendDate(),
                header.isNewsletter(), header.isComparableWithMailMessage(), header.supportMailViewTabletLandscape(),
                header.hasMultipleMessages(), new SearchIntentCreator(search, fromSearchActivity),
                header.getReminderTime(), header.getMailPaymentsMeta());
    }

    private static long millis(Date date) {
        return date == null ? 0L : date.getTime();
    }
}
