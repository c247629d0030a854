/*
 * Maps the header of one message in an account's list onto a row keyed by the server message id,
 * with folder, addresses, dates, flags, thread id and a transaction category. It implements
 * MailItem: getGeneratedId gives a number per item, acceptVisitor dispatches to visitMessage, and
 * the category is stored as its name and wrapped again on read. equals compares every stored field
 * so that a reloaded list shows which messages changed, while hashCode uses the id alone.
 */
package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.MailItemTransactionCategory;

/** A message as the mail list shows it (header only; the body is in MailMessageContent). */
@DatabaseTable(tableName = MailMessage.TABLE_NAME)
public class MailMessage implements Serializable, MailItem<String> {

    public static final String TABLE_NAME = "mail_message";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content." + TABLE_NAME;

    public static final String COL_ID = "id";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_FOLDER = "folder_id";
    public static final String COL_DATE = "date";
    public static final String COL_THREAD = "mail_thread_id";
    public static final String COL_UNREAD = "unread";
    public static final String COL_FLAGGED = "flagged";

    /**
     * The message id alone is the primary key, so a message with the same id in another account
     * cannot be a separate row.
     */
    @DatabaseField(columnName = COL_ID, id = true)
    private String id;

    /**
     * Indexed for lookups by account, but the account takes no part in the key.
     */
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String accountName;

    @DatabaseField(columnName = COL_FOLDER, index = true)
    private long folderId;

    @DatabaseField(columnName = "from_addr")
    private String from;

    @DatabaseField(columnName = "to_addr")
    private String to;

    @DatabaseField(columnName = "subject")
    private String subject;

    @DatabaseField(columnName = "snippet")
    private String snippet;

    /**
     * Stored as milliseconds in a long column and indexed, so queries that order or filter by date
     * can use the index.
     */
    @DatabaseField(columnName = COL_DATE, dataType = DataType.DATE_LONG, index = true)
    private Date date;

    @DatabaseField(columnName = "send_date")
    private long sendDate;

    /**
     * -1 until setSnoozeDate gives a real value.
     */
    @DatabaseField(columnName = "snooze_date")
    private long snoozeDate = -1L;

    @DatabaseField(columnName = COL_FLAGGED)
    private boolean flagged;

    @DatabaseField(columnName = COL_UNREAD)
    private boolean unread;

    @DatabaseField(columnName = "has_attach")
    private boolean hasAttach;

    @DatabaseField(columnName = "newsletter")
    private boolean newsletter;

    @DatabaseField(columnName = COL_THREAD, index = true)
    private String mailThreadId;

    /**
     * Starts as the text "[]" rather than null, so a new object always gives a non-null string.
     */
    @DatabaseField(columnName = "payments_meta")
    private String mailPaymentsMeta = "[]";

    /** The name of the server's transaction category (orders, finance, ...), or null. */
    @DatabaseField(columnName = "transaction_category")
    private String transactionCategory;

    /**
     * ORMLite builds loaded rows through this constructor.
     */
    public MailMessage() {
    }

    /**
     * Appends "account" and the login without escaping, the same way Filter.getContentUri does.
     */
    public static Uri getContentUri(String login) {
        return CONTENT_URI.buildUpon().appendPath("account").appendEncodedPath(login).build();
    }

    public String getId() { return id; }

    /** Unique among the list's kinds of items: a message's id is hashed with its kind. */
    @Override
    public Integer getGeneratedId() { return ("message:" + id).hashCode(); }

    @Override
    public String getMailMessageId() { return id; }

    @Override
    public <R> R acceptVisitor(Visitor<R> visitor) { return visitor.visitMessage(this); }
    public void setId(String id) { this.id = id; }
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public long getSendDate() { return sendDate; }
    public void setSendDate(long sendDate) { this.sendDate = sendDate; }
    public long getSnoozeDate() { return snoozeDate; }
    public void setSnoozeDate(long snoozeDate) { this.snoozeDate = snoozeDate; }
    public boolean isFlagged() { return flagged; }
    public void setFlagged(boolean flagged) { this.flagged = flagged; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    public boolean hasAttach() { return hasAttach; }
    public void setHasAttach(boolean hasAttach) { this.hasAttach = hasAttach; }
    public boolean isNewsletter() { return newsletter; }
    public void setNewsletter(boolean newsletter) { this.newsletter = newsletter; }
    public String getMailThreadId() { return mailThreadId; }
    public void setMailThreadId(String mailThreadId) { this.mailThreadId = mailThreadId; }
    public String getMailPaymentsMeta() { return mailPaymentsMeta; }
    public void setMailPaymentsMeta(String mailPaymentsMeta) { this.mailPaymentsMeta = mailPaymentsMeta; }

    public MailItemTransactionCategory getTransactionCategory() {
        // Builds a new wrapper from the stored name on every call; a null name stays null.
        return transactionCategory == null ? null : new MailItemTransactionCategory(transactionCategory);
    }

    public void setTransactionCategory(MailItemTransactionCategory category) {
        // Only getName() of the category is kept, and reading it back builds a new object from
        // that name.
        transactionCategory = category == null ? null : category.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MailMessage)) {
            return false;
        }
        // The stored state counts too: a list reloaded with a mail marked anew is not the list shown.
        MailMessage m = (MailMessage) o;
        // Dates compare with Date.equals, that is by milliseconds, and the payments meta and the
        // category compare as text.
        return Objects.equals(id, m.id) && Objects.equals(accountName, m.accountName) && folderId == m.folderId
                && Objects.equals(from, m.from) && Objects.equals(to, m.to) && Objects.equals(subject, m.subject)
                && Objects.equals(snippet, m.snippet) && Objects.equals(date, m.date) && sendDate == m.sendDate
                && snoozeDate == m.snoozeDate && flagged == m.flagged && unread == m.unread && hasAttach == m.hasAttach
                && newsletter == m.newsletter && Objects.equals(mailThreadId, m.mailThreadId)
                && Objects.equals(mailPaymentsMeta, m.mailPaymentsMeta)
                && Objects.equals(transactionCategory, m.transactionCategory);
    }

    @Override
    public int hashCode() {
        // Uses the id alone, which agrees with equals because equal messages share an id; messages
        // that differ only in flags share a hash.
        return id == null ? 0 : id.hashCode();
    }
}
