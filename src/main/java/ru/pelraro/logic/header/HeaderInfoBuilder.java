/*
 * Produces HeaderInfo values from a mail message, a thread, loaded message content, a push
 * notification or an existing HeaderInfo. Each static factory fills the private fields of a fresh
 * builder, picks the IntentCreator that decides which screen opening the header leads to, and
 * calls toHeaderInfo once. The helpers for messages and threads share field mapping but leave
 * intentCreator unset, so their callers assign it before building. Copies of an existing
 * HeaderInfo wrap the new creator in IntentCreatorWrapper together with the source header.
 */
package ru.pelraro.logic.header;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.header.intent.IntentCreator;
import ru.pelraro.logic.header.intent.IntentCreatorWrapper;
import ru.pelraro.logic.header.intent.ReadCommonMessageIntentCreator;
import ru.pelraro.logic.header.intent.ReadFirstThreadMessageIntentCreator;
import ru.pelraro.logic.header.intent.ReadThreadMessageIntentCreator;
import ru.pelraro.logic.header.intent.SearchIntentCreator;
import ru.pelraro.logic.header.intent.ViewThreadIntentCreator;
import ru.pelraro.util.push.NewMailPush;

public class HeaderInfoBuilder {
    private String messageId;

    private String subject;

    private String from;

    private String to;

    private String cc;

    private MailItemTransactionCategory mailCategory;

    private long timestamp;

    private boolean hasAttachments;

    private boolean flagged;

    private boolean unread;

    private long folderId;

    private String accountName;

    private String threadId;

    private long sendDate;

    private boolean newsletter;

    private boolean comparableWithMessage;

    private boolean supportsTabletLandscape;

    private boolean multipleInThread;

    /**
     * Every public factory assigns this; it is null only between a builderFromMessage or
     * builderFromThread call and the caller's assignment.
     */
    private IntentCreator intentCreator;

    /**
     * -1 for headers built from content or a push; otherwise the snooze date of the message or
     * thread, or the value copied from another header.
     */
    private long reminderTime;
    private String paymentsMeta;

    /**
     * Arguments go by position in the HeaderInfo constructor's order, so a new field must be added
     * here in the same slot; swapping two neighbouring booleans or strings would still compile.
     */
    private HeaderInfo toHeaderInfo() {
        return new HeaderInfo(messageId, subject, from, to, cc, mailCategory, timestamp,
                hasAttachments, flagged, unread, folderId, accountName, threadId, sendDate,
                newsletter, comparableWithMessage, supportsTabletLandscape,
                multipleInThread, intentCreator, reminderTime, paymentsMeta);
    }

    public static HeaderInfo fromMessage(MailMessage message) {
        HeaderInfoBuilder builder = builderFromMessage(message);
        // Opening this header goes to the plain message reader.
        builder.intentCreator = new ReadCommonMessageIntentCreator();

        return builder.toHeaderInfo();
    }

    public static HeaderInfo fromThread(MailThreadRepresentation thread) {
        HeaderInfoBuilder builder = builderFromThread(thread);
        // Exactly one actual message opens the message reader directly; any other count opens the
        // thread view, which carries the thread itself. A thread with 3 messages, for example,
        // gets ViewThreadIntentCreator.
        builder.intentCreator = isSingleMessageThread(thread) ?
                new ReadCommonMessageIntentCreator() :
                new ViewThreadIntentCreator(thread);

        return builder.toHeaderInfo();
    }

    /**
     * The thread id comes from the caller, not from the content. Newsletter and multi-message are
     * fixed at false, the reminder at -1 and payments meta at "[]".
     */
    public static HeaderInfo fromContent(MailMessageContent messageContent, String threadId) {
        HeaderInfoBuilder builder = new HeaderInfoBuilder();
        builder.messageId = messageContent.getId();
        builder.subject = messageContent.getSubject();
        builder.from = messageContent.getFromFull();
        builder.to = messageContent.getTo();
        builder.cc = messageContent.getCC();
        builder.mailCategory = messageContent.getTransactionCategory();
        builder.timestamp = messageContent.getMillis();
        // Any nonzero count, such as 2, means attachments; 0 means none.
        builder.hasAttachments = messageContent.getAttachCount() != 0;
        builder.flagged = messageContent.isFlagged();
        builder.unread = messageContent.isUnread();
        builder.folderId = messageContent.getFolderId();
        builder.accountName = messageContent.getAccount();
        builder.threadId = threadId;
        builder.sendDate = messageContent.getSendDate();
        builder.newsletter = false;
        builder.comparableWithMessage = true;
        builder.supportsTabletLandscape = true;
        builder.multipleInThread = false;
        builder.intentCreator = new ReadCommonMessageIntentCreator();
        builder.reminderTime = -1L;
        builder.paymentsMeta = "[]";
        return builder.toHeaderInfo();
    }

    /**
     * Text, time and attachment data come from the loaded content, while category, flag, unread
     * state, folder, account and thread id are kept from the existing header, so marks already
     * applied to that header survive. Newsletter, reminder and payments meta are reset rather than
     * copied.
     */
    public static HeaderInfo fromContentAndInfo(MailMessageContent messageContent, HeaderInfo headerInfo) {
        HeaderInfoBuilder builder = new HeaderInfoBuilder();
        builder.messageId = messageContent.getId();
        builder.subject = messageContent.getSubject();
        builder.from = messageContent.getFromFull();
        builder.to = messageContent.getTo();
        builder.cc = messageContent.getCC();
        builder.mailCategory = headerInfo.getMailCategory();
        builder.timestamp = messageContent.getMillis();
        builder.hasAttachments = messageContent.getAttachCount() != 0;
        builder.flagged = headerInfo.isFlagged();
        builder.unread = headerInfo.isNew();
        builder.folderId = headerInfo.getFolderId();
        builder.accountName = headerInfo.getAccountName();
        builder.threadId = headerInfo.getThreadId();
        builder.sendDate = messageContent.getSendDate();
        builder.newsletter = false;
        builder.comparableWithMessage = true;
        builder.supportsTabletLandscape = true;
        builder.multipleInThread = false;
        builder.intentCreator = new ReadCommonMessageIntentCreator();
        builder.reminderTime = -1L;
        builder.paymentsMeta = "[]";
        return builder.toHeaderInfo();
    }

    /**
     * Builds the same header as fromMessage, opening through the plain message reader.
     */
    public static HeaderInfo fromMessageCommon(MailMessage message) {
        HeaderInfoBuilder builder = builderFromMessage(message);
        builder.intentCreator = new ReadCommonMessageIntentCreator();

        return builder.toHeaderInfo();
    }

    /**
     * A push carries no recipients, so to is "" and cc is null; the mail is taken as unread and
     * unflagged, with sendDate 0.
     */
    public static HeaderInfo fromPush(NewMailPush push) {
        HeaderInfoBuilder builder = new HeaderInfoBuilder();
        builder.messageId = push.getMessageId();
        builder.subject = push.getSubject();
        builder.from = push.getSender();
        builder.to = "";
        builder.cc = null;
        builder.mailCategory = push.getMailCategory();
        builder.timestamp = push.getTimestamp();
        builder.hasAttachments = push.hasAttachments();
        builder.flagged = false;
        builder.unread = true;
        builder.folderId = push.getFolderId();
        builder.accountName = push.getProfileId();
        builder.threadId = push.getThreadId();
        builder.sendDate = 0;
        builder.newsletter = false;
        builder.comparableWithMessage = true;
        builder.supportsTabletLandscape = true;
        // A push without a thread id never counts as multi-message, whatever it reports.
        builder.multipleInThread = push.getThreadId() != null && push.isThreadHasMultipleMessages();
        builder.intentCreator = new ReadCommonMessageIntentCreator();
        builder.reminderTime = -1L;
        builder.paymentsMeta = "[]";

        return builder.toHeaderInfo();
    }

    /**
     * Same as fromThread, except that a single-message thread opens through
     * ReadFirstThreadMessageIntentCreator instead of the plain reader.
     */
    public static HeaderInfo fromThreadFirst(MailThreadRepresentation thread) {
        HeaderInfoBuilder builder = builderFromThread(thread);
        builder.intentCreator = isSingleMessageThread(thread) ?
                new ReadFirstThreadMessageIntentCreator() :
                new ViewThreadIntentCreator(thread);

        return builder.toHeaderInfo();
    }

    /**
     * Shared mapping for the message-based factories; intentCreator is left unset. A null
     * recipient becomes "", cc is always null here, and getDate() must be non-null because its
     * time is read directly.
     */
    private static HeaderInfoBuilder builderFromMessage(MailMessage message) {
        HeaderInfoBuilder builder = new HeaderInfoBuilder();
        builder.messageId = message.getId();
        builder.subject = message.getSubject();
        builder.from = message.getFrom();
        builder.to = message.getTo() != null ? message.getTo() : "";
        builder.cc = null;
        builder.mailCategory = message.getTransactionCategory();
        builder.timestamp = message.getDate().getTime();
        builder.hasAttachments = message.hasAttach();
        builder.flagged = message.isFlagged();
        builder.unread = message.isUnread();
        builder.folderId = message.getFolderId();
        builder.accountName = message.getAccountName();
        builder.threadId = message.getMailThreadId();
        builder.sendDate = message.getSendDate();
        builder.newsletter = message.isNewsletter();
        builder.comparableWithMessage = true;
        builder.supportsTabletLandscape = true;
        builder.multipleInThread = false;
        builder.reminderTime = message.getSnoozeDate();
        builder.paymentsMeta = message.getMailPaymentsMeta();
        return builder;
    }

    /**
     * Shared mapping for the thread-based factories; intentCreator is left unset. The header names
     * the thread by its last message id, takes account and id from the underlying MailThread, and
     * has sendDate 0 and comparableWithMessage false.
     */
    private static HeaderInfoBuilder builderFromThread(MailThreadRepresentation thread) {
        HeaderInfoBuilder builder = new HeaderInfoBuilder();
        builder.messageId = thread.getLastMessageId();
        builder.subject = thread.getSubject();
        builder.from = thread.getFrom();
        builder.to = thread.getTo();
        builder.cc = thread.getCC();
        builder.mailCategory = thread.getTransactionCategory();
        builder.timestamp = thread.getDate().getTime();
        builder.hasAttachments = thread.hasAttach();
        builder.flagged = thread.isFlagged();
        builder.unread = thread.isUnread();
        builder.folderId = thread.getFolderId();
        builder.accountName = thread.getMailThread().getAccountName();
        builder.threadId = thread.getMailThread().getId();
        builder.sendDate = 0;
        builder.newsletter = thread.isNewsletter();
        builder.comparableWithMessage = false;
        // Landscape support and multi-message are opposite results of one check: 1 message gives
        // true and false, 4 messages give false and true.
        builder.supportsTabletLandscape = isSingleMessageThread(thread);
        builder.multipleInThread = !isSingleMessageThread(thread);
        builder.reminderTime = thread.getSnoozeDate();
        builder.paymentsMeta = thread.getMailPaymentsMeta();
        return builder;
    }

    /**
     * Copies every field of an existing header and wraps the given creator together with that
     * header in IntentCreatorWrapper; callers then override single fields.
     */
    private static HeaderInfoBuilder builderFromInfo(HeaderInfo headerInfo, IntentCreator intentCreator) {
        HeaderInfoBuilder builder = new HeaderInfoBuilder();
        builder.messageId = headerInfo.getMailMessageId();
        builder.subject = headerInfo.getSubject();
        builder.from = headerInfo.getFrom();
        builder.to = headerInfo.getTo();
        builder.cc = headerInfo.getCc();
        builder.mailCategory = headerInfo.getMailCategory();
        builder.timestamp = headerInfo.getTime();
        builder.hasAttachments = headerInfo.hasAttachments();
        builder.flagged = headerInfo.isFlagged();
        builder.unread = headerInfo.isNew();
        builder.folderId = headerInfo.getFolderId();
        builder.accountName = headerInfo.getAccountName();
        builder.threadId = headerInfo.getThreadId();
        builder.sendDate = headerInfo.getSendDate();
        builder.newsletter = headerInfo.isNewsletter();
        builder.comparableWithMessage = headerInfo.isComparableWithMailMessage();
        builder.supportsTabletLandscape = headerInfo.supportMailViewTabletLandscape();
        builder.multipleInThread = headerInfo.hasMultipleMessages();
        builder.intentCreator = new IntentCreatorWrapper(intentCreator, headerInfo);
        builder.reminderTime = headerInfo.getReminderTime();
        builder.paymentsMeta = headerInfo.getMailPaymentsMeta();
        return builder;
    }

    /**
     * Only a count of exactly 1 qualifies; 0 is treated like a multi-message thread.
     */
    private static boolean isSingleMessageThread(MailThreadRepresentation thread) {
        return thread.getMailThread().getActualMessagesCount() == 1;
    }

    /** The open mail's header with the mark that the operation sets or clears (its flag or its unread state). */
    public static HeaderInfo withMark(HeaderInfo headerInfo, MarkOperation operation) {
        HeaderInfoBuilder builder = builderFromInfo(headerInfo, new ReadCommonMessageIntentCreator());
        // Flag operations change only flagged; unread keeps its copied value.
        if (operation == MarkOperation.FLAG_SET || operation == MarkOperation.FLAG_UNSET) {
            builder.flagged = operation == MarkOperation.FLAG_SET;
        } else {
            // unread becomes true only for UNREAD_SET, so any other operation that is not a flag
            // operation marks the mail read.
            builder.unread = operation == MarkOperation.UNREAD_SET;
        }
        return builder.toHeaderInfo();
    }

    /**
     * Copy of the header that opens through ReadThreadMessageIntentCreator, wrapped with the
     * original header.
     */
    public static HeaderInfo asThreadMessage(HeaderInfo headerInfo) {
        return builderFromInfo(headerInfo, new ReadThreadMessageIntentCreator()).toHeaderInfo();
    }

    /**
     * Copy that opens the search reader, carrying the search and whether the caller came from the
     * search activity.
     */
    public static HeaderInfo asSearchResult(HeaderInfo headerInfo,
                                            MailboxSearch mailboxSearch, boolean fromSearchActivity) {
        return builderFromInfo(headerInfo, new SearchIntentCreator(mailboxSearch, fromSearchActivity)).toHeaderInfo();
    }

    public static HeaderInfo withThreadId(HeaderInfo headerInfo, String threadId) {
        HeaderInfoBuilder builder = builderFromInfo(headerInfo, new ReadThreadMessageIntentCreator());
        // Set after the copy so it replaces the source header's thread id; the creator also
        // switches to the thread-message reader.
        builder.threadId = threadId;
        return builder.toHeaderInfo();
    }
}
