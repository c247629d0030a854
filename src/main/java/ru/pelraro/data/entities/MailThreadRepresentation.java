/*
 * Stores how one thread looks inside one folder, so one thread can have a row in each folder it
 * appears in, keyed by the pair of thread and folder. It carries the list header fields and acts
 * as a MailItem: its id is the thread's id, opening it goes to lastMessageId, and a visitor
 * receives it together with the thread's message count. The thread is a foreign row that OrmLite
 * loads along with this one. The object moves between Android components as Java serialization
 * wrapped in a Parcel.
 */
package ru.pelraro.data.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.MailItemTransactionCategory;

/** A thread as it appears in one folder: the header of its last message there. */
@DatabaseTable(tableName = MailThreadRepresentation.TABLE_NAME)
public class MailThreadRepresentation implements Serializable, Parcelable, MailItem<String> {

    public static final String TABLE_NAME = "mail_thread_representation";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    /**
     * The Android content-provider MIME types for a cursor over many rows and over one row of this
     * table.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.my.mailbox.content." + TABLE_NAME;
    public static final String COL_ID = "_id";
    public static final String COL_THREAD = "mail_thread";
    public static final String COL_FOLDER = "folder_id";
    public static final String COL_DATE = "date";

    /**
     * Surrogate key filled by OrmLite on insert; it is not the id a MailItem reports.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private Integer generatedId;

    /**
     * Only the thread's id goes into this column; foreignAutoRefresh makes OrmLite load the rest
     * of the MailThread when this row is read, so getMessagesCount sees stored values. Together
     * with folderId it is unique, giving a thread at most one row per folder.
     */
    @DatabaseField(columnName = COL_THREAD, foreign = true, foreignAutoRefresh = true, uniqueCombo = true, index = true)
    private MailThread mailThread;

    @DatabaseField(columnName = COL_FOLDER, uniqueCombo = true, index = true)
    private long folderId;

    @DatabaseField(columnName = "last_message_id")
    private String lastMessageId;

    @DatabaseField(columnName = "subject")
    private String subject;

    @DatabaseField(columnName = "from_addr")
    private String from;

    @DatabaseField(columnName = "to_addr")
    private String to;

    @DatabaseField(columnName = "cc")
    private String cc;

    /**
     * Kept as epoch milliseconds through DATE_LONG and indexed, which serves ordering and
     * filtering by date.
     */
    @DatabaseField(columnName = COL_DATE, dataType = DataType.DATE_LONG, index = true)
    private Date date;

    @DatabaseField(columnName = "flagged")
    private boolean flagged;

    @DatabaseField(columnName = "unread")
    private boolean unread;

    @DatabaseField(columnName = "has_attach")
    private boolean hasAttach;

    @DatabaseField(columnName = "newsletter")
    private boolean newsletter;

    /**
     * A new object starts at -1, not 0, when no snooze time has been set.
     */
    @DatabaseField(columnName = "snooze_date")
    private long snoozeDate = -1L;

    /**
     * Starts as the text of an empty JSON array and not as null.
     */
    @DatabaseField(columnName = "payments_meta")
    private String mailPaymentsMeta = "[]";

    /** The name of the server's transaction category (orders, finance, ...), or null. */
    @DatabaseField(columnName = "transaction_category")
    private String transactionCategory;

    public MailThreadRepresentation() {
    }

    /** The id of the thread. */
    @Override
    public String getId() { return mailThread == null ? null : mailThread.getId(); }

    /** A thread opens at its last mail. */
    @Override
    public String getMailMessageId() { return lastMessageId; }

    /** The time the thread's last mail was sent. */
    @Override
    public long getSendDate() { return date == null ? 0L : date.getTime(); }

    @Override
    public <R> R acceptVisitor(Visitor<R> visitor) {
        // Passes the thread's total messagesCount; with no thread attached the visitor gets 0.
        return visitor.visitThread(this, mailThread == null ? 0 : mailThread.getMessagesCount());
    }

    public Integer getGeneratedId() { return generatedId; }
    public MailThread getMailThread() { return mailThread; }
    public void setMailThread(MailThread mailThread) { this.mailThread = mailThread; }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public String getLastMessageId() { return lastMessageId; }
    public void setLastMessageId(String lastMessageId) { this.lastMessageId = lastMessageId; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getCC() { return cc; }
    public void setCC(String cc) { this.cc = cc; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public boolean isFlagged() { return flagged; }
    public void setFlagged(boolean flagged) { this.flagged = flagged; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    public boolean hasAttach() { return hasAttach; }
    public void setHasAttach(boolean hasAttach) { this.hasAttach = hasAttach; }
    public boolean isNewsletter() { return newsletter; }
    public void setNewsletter(boolean newsletter) { this.newsletter = newsletter; }
    public long getSnoozeDate() { return snoozeDate; }
    public void setSnoozeDate(long snoozeDate) { this.snoozeDate = snoozeDate; }
    public String getMailPaymentsMeta() { return mailPaymentsMeta; }
    public void setMailPaymentsMeta(String mailPaymentsMeta) { this.mailPaymentsMeta = mailPaymentsMeta; }

    /**
     * Same scheme as in MailMessageContent: the name is stored and a new wrapper is built on each
     * read.
     */
    public MailItemTransactionCategory getTransactionCategory() {
        return transactionCategory == null ? null : new MailItemTransactionCategory(transactionCategory);
    }

    public void setTransactionCategory(MailItemTransactionCategory category) {
        transactionCategory = category == null ? null : category.getName();
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, including the MailThread it refers to, by Java serialization,
        // which works here because MailThread is Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<MailThreadRepresentation> CREATOR = new Creator<MailThreadRepresentation>() {
        @Override
        public MailThreadRepresentation createFromParcel(Parcel source) {
            // Reads back exactly what writeToParcel wrote, so the cast holds for parcels made by
            // this class.
            return (MailThreadRepresentation) source.readSerializable();
        }

        @Override
        public MailThreadRepresentation[] newArray(int size) {
            return new MailThreadRepresentation[size];
        }
    };
}
