/*
 * Holds the fixed data of one mail or thread row, plus the IntentCreator that opens it. Every
 * field is final and set once, either by the full constructor or from a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must always
 * change together. Opening a row hands this header to its IntentCreator. Ordering rests on the
 * mail id alone.
 */
package ru.pelraro.logic.header;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.header.intent.IntentCreator;

/**
 * What a list knows about one mail (or thread) row: enough to show it, to run the access checks for
 * its folder and to open it. Built by HeaderInfoBuilder; the IntentCreator it carries decides
 * which screen opens it. Headers are passed in intents and bundles (Parcelable) and inside saved
 * access events (Serializable).
 */
public class HeaderInfo implements Parcelable, Serializable, Comparable<HeaderInfo> {

    /**
     * Kept fixed so that headers stored inside saved access events can still be deserialized after
     * compatible changes to the class. Changing it makes headers stored earlier unreadable.
     */
    private static final long serialVersionUID = 6139476431857226717L;

    /**
     * Parcel uses this to rebuild headers and to make typed arrays; it only delegates to the
     * Parcel constructor.
     */
    public static final Creator<HeaderInfo> CREATOR = new Creator<HeaderInfo>() {
        @Override
        public HeaderInfo createFromParcel(Parcel in) {
            return new HeaderInfo(in);
        }

        @Override
        public HeaderInfo[] newArray(int size) {
            return new HeaderInfo[size];
        }
    };

    private final String mailMessageId;
    private final String subject;
    private final String from;
    private final String to;
    private final String cc;
    private final MailItemTransactionCategory mailCategory;
    private final long time;
    private final boolean hasAttachments;
    private final boolean flagged;
    private final boolean isNew;
    private final long folderId;
    private final String accountName;
    private final String threadId;
    private final long sendDate;
    private final boolean newsletter;
    private final boolean comparableWithMailMessage;
    private final boolean supportMailViewTabletLandscape;
    private final boolean multipleMessages;
    /**
     * Decides the target screen. It is written with writeParcelable, so every concrete creator
     * class needs its own CREATOR and must be loadable by IntentCreator's class loader.
     */
    private final IntentCreator intentCreator;
    private final long reminderTime;
    private final String mailPaymentsMeta;

    /**
     * Stores every value as given, with no checks or defaults, so null strings and a null
     * intentCreator are kept.
     */
    public HeaderInfo(String mailMessageId, String subject, String from, String to, String cc,
            MailItemTransactionCategory mailCategory, long time, boolean hasAttachments, boolean flagged,
            boolean isNew, long folderId, String accountName, String threadId, long sendDate,
            boolean newsletter, boolean comparableWithMailMessage, boolean supportMailViewTabletLandscape,
            boolean multipleMessages, IntentCreator intentCreator, long reminderTime, String mailPaymentsMeta) {
        this.mailMessageId = mailMessageId;
        this.subject = subject;
        this.from = from;
        this.to = to;
        this.cc = cc;
        this.mailCategory = mailCategory;
        this.time = time;
        this.hasAttachments = hasAttachments;
        this.flagged = flagged;
        this.isNew = isNew;
        this.folderId = folderId;
        this.accountName = accountName;
        this.threadId = threadId;
        this.sendDate = sendDate;
        this.newsletter = newsletter;
        this.comparableWithMailMessage = comparableWithMailMessage;
        this.supportMailViewTabletLandscape = supportMailViewTabletLandscape;
        this.multipleMessages = multipleMessages;
        this.intentCreator = intentCreator;
        this.reminderTime = reminderTime;
        this.mailPaymentsMeta = mailPaymentsMeta;
    }

    /**
     * A Parcel has no field names, so adding, removing or reordering a read here shifts every
     * value read after it.
     */
    protected HeaderInfo(Parcel in) {
        mailMessageId = in.readString();
        subject = in.readString();
        from = in.readString();
        to = in.readString();
        cc = in.readString();
        // The category travels through Java serialization inside the parcel, so its class must
        // stay Serializable-compatible.
        mailCategory = (MailItemTransactionCategory) in.readSerializable();
        time = in.readLong();
        // Booleans travel as one byte: 1 for true, 0 for false. Any byte other than 1 reads back
        // as false.
        hasAttachments = in.readByte() == 1;
        flagged = in.readByte() == 1;
        isNew = in.readByte() == 1;
        folderId = in.readLong();
        accountName = in.readString();
        threadId = in.readString();
        sendDate = in.readLong();
        newsletter = in.readByte() == 1;
        comparableWithMailMessage = in.readByte() == 1;
        supportMailViewTabletLandscape = in.readByte() == 1;
        multipleMessages = in.readByte() == 1;
        // Reading with IntentCreator's class loader lets the concrete creator class, such as
        // IntentCreatorWrapper, be found when another component reads the parcel.
        intentCreator = in.readParcelable(IntentCreator.class.getClassLoader());
        reminderTime = in.readLong();
        mailPaymentsMeta = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailMessageId);
        dest.writeString(subject);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(cc);
        dest.writeSerializable(mailCategory);
        dest.writeLong(time);
        dest.writeByte((byte) (hasAttachments ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeLong(folderId);
        dest.writeString(accountName);
        dest.writeString(threadId);
        dest.writeLong(sendDate);
        dest.writeByte((byte) (newsletter ? 1 : 0));
        dest.writeByte((byte) (comparableWithMailMessage ? 1 : 0));
        dest.writeByte((byte) (supportMailViewTabletLandscape ? 1 : 0));
        dest.writeByte((byte) (multipleMessages ? 1 : 0));
        dest.writeParcelable(intentCreator, flags);
        dest.writeLong(reminderTime);
        dest.writeString(mailPaymentsMeta);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are reported.
        return 0;
    }

    public String getMailMessageId() {
        return mailMessageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public MailItemTransactionCategory getMailCategory() {
        return mailCategory;
    }

    public long getTime() {
        return time;
    }

    public boolean hasAttachments() {
        return hasAttachments;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Whether the mail is unread.
     */
    public boolean isNew() {
        return isNew;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getThreadId() {
        return threadId;
    }

    public long getSendDate() {
        return sendDate;
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    /**
     * False for thread rows: such a header does not stand for one message.
     */
    public boolean isComparableWithMailMessage() {
        return comparableWithMailMessage;
    }

    public boolean supportMailViewTabletLandscape() {
        return supportMailViewTabletLandscape;
    }

    public boolean hasMultipleMessages() {
        return multipleMessages;
    }

    /**
     * The reminder (snooze) time, -1 when none is set.
     */
    public long getReminderTime() {
        return reminderTime;
    }

    public String getMailPaymentsMeta() {
        return mailPaymentsMeta;
    }

    /**
     * The intent that opens this header, as its IntentCreator builds it.
     */
    public Intent getViewActivityIntent(Context context) {
        // Passes this header itself, so the creator builds the intent from these field values. A
        // non-null intentCreator is required.
        return intentCreator.createIntent(context, this);
    }

    /**
     * Headers are ordered by mail id; 0 means both stand for the same mail.
     */
    @Override
    public int compareTo(HeaderInfo other) {
        // Plain string order of the ids: for example, "a10" sorts before "a9" because '1' < '9'.
        // Folder, time and the other fields take no part. A null id on either side throws
        // NullPointerException.
        return mailMessageId.compareTo(other.mailMessageId);
    }

    @Override
    public String toString() {
        // Prints only the id, the folder and the thread, so the subject and addresses never appear
        // when a header is logged.
        return "HeaderInfo{mailMessageId='" + mailMessageId + "', folderId=" + folderId
                + ", threadId='" + threadId + "'}";
    }
}
