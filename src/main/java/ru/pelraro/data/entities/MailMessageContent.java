/*
 * Holds one fully loaded mail as an OrmLite row keyed by the pair of message id and account, with
 * the plain, HTML, formatted HTML and AMP bodies stored as separate strings. Attachments of five
 * kinds live in their own tables and reach the message through eager foreign collections that
 * OrmLite fills when the row is read. Every attachment getter passes its collection through
 * orEmpty, so callers get an empty collection and not null on an object built by hand. The
 * transaction category is stored as its name and rebuilt as a MailItemTransactionCategory on each
 * read, and the recipient count is worked out from the To and Cc strings on demand.
 */
package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.utils.email.AddressParser;

/** A loaded message: header, bodies and its attachments. */
@DatabaseTable(tableName = MailMessageContent.TABLE_NAME)
public class MailMessageContent implements Serializable {

    public static final String TABLE_NAME = "mail_message_content";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String COL_GENERATED_ID = "_id";
    public static final String COL_ID = "id";
    public static final String COL_ACCOUNT = "account";

    /**
     * Surrogate key that OrmLite fills on insert; it stays null on an object that has not been
     * saved.
     */
    @DatabaseField(columnName = COL_GENERATED_ID, generatedId = true)
    private Integer generatedId;

    /**
     * The id and account fields form a uniqueCombo, so the same message id may be stored under two
     * accounts but only once per account.
     */
    @DatabaseField(columnName = COL_ID, uniqueCombo = true, index = true)
    private String id;

    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true)
    private String account;

    @DatabaseField(columnName = "folder_id")
    private long folderId;

    @DatabaseField(columnName = "subject")
    private String subject;

    /** The sender's address only; fromFull keeps the name with it. */
    @DatabaseField(columnName = "from_addr")
    private String from;

    @DatabaseField(columnName = "from_full")
    private String fromFull;

    @DatabaseField(columnName = "to_addr")
    private String to;

    @DatabaseField(columnName = "cc")
    private String cc;

    @DatabaseField(columnName = "bcc")
    private String bcc;

    @DatabaseField(columnName = "body_plain")
    private String bodyPlain;

    @DatabaseField(columnName = "body_html")
    private String bodyHtml;

    @DatabaseField(columnName = "formatted_body_html")
    private String formattedBodyHtml;

    @DatabaseField(columnName = "amp_body")
    private String ampBody;

    @DatabaseField(columnName = "millis")
    private long millis;

    @DatabaseField(columnName = "send_date")
    private long sendDate;

    @DatabaseField(columnName = "flagged")
    private boolean flagged;

    @DatabaseField(columnName = "unread")
    private boolean unread;

    /**
     * Stored as given to setAttachCount; nothing here keeps it equal to the size of attachList.
     */
    @DatabaseField(columnName = "attach_count")
    private int attachCount;

    @DatabaseField(columnName = "attach_link_group_id")
    private String attachLinkGroupId;

    /**
     * Eager, so OrmLite loads the Attach rows that refer to this message whenever the message is
     * read; on an instance made with the constructor it stays null, which orEmpty covers.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<Attach> attachList;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AttachLink> attachLinks;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AttachCloud> attachmentsCloud;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AttachCloudStock> attachmentsCloudStock;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AttachMoney> attachMoney;

    /** The name of the server's transaction category (orders, finance, ...), or null. */
    @DatabaseField(columnName = "transaction_category")
    private String transactionCategory;

    /**
     * No-argument constructor that OrmLite uses when it builds objects from rows.
     */
    public MailMessageContent() {
    }

    /**
     * Maps a null collection to the shared immutable empty list, so loops and size checks need no
     * null test; in that case callers cannot add to the result.
     */
    private static <T> Collection<T> orEmpty(Collection<T> items) {
        return items == null ? Collections.<T>emptyList() : items;
    }

    public Integer getGeneratedId() { return generatedId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getFromFull() { return fromFull; }
    public void setFromFull(String fromFull) { this.fromFull = fromFull; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getCC() { return cc; }
    /** The addresses the message went to, in To and Cc. */
    public int getRecipientsCount() {
        // Each header string is parsed on its own and the lengths are added, e.g. two addresses in
        // To and one in Cc give 2 + 1 = 3; Bcc is not counted.
        return AddressParser.parse(to).length + AddressParser.parse(cc).length;
    }
    public void setCC(String cc) { this.cc = cc; }
    public String getBcc() { return bcc; }
    public void setBcc(String bcc) { this.bcc = bcc; }
    public String getBodyPlain() { return bodyPlain; }
    public void setBodyPlain(String bodyPlain) { this.bodyPlain = bodyPlain; }
    public String getBodyHtml() { return bodyHtml; }
    public void setBodyHtml(String bodyHtml) { this.bodyHtml = bodyHtml; }
    public String getFormattedBodyHtml() { return formattedBodyHtml; }
    public void setFormattedBodyHtml(String formattedBodyHtml) { this.formattedBodyHtml = formattedBodyHtml; }
    public String getAmpBody() { return ampBody; }
    public void setAmpBody(String ampBody) { this.ampBody = ampBody; }
    public long getMillis() { return millis; }
    public void setMillis(long millis) { this.millis = millis; }
    public long getSendDate() { return sendDate; }
    public void setSendDate(long sendDate) { this.sendDate = sendDate; }
    public boolean isFlagged() { return flagged; }
    public void setFlagged(boolean flagged) { this.flagged = flagged; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    public int getAttachCount() { return attachCount; }
    public void setAttachCount(int attachCount) { this.attachCount = attachCount; }
    public String getAttachLinkGroupId() { return attachLinkGroupId; }
    public void setAttachLinkGroupId(String attachLinkGroupId) { this.attachLinkGroupId = attachLinkGroupId; }

    public MailItemTransactionCategory getTransactionCategory() {
        // Builds a new wrapper from the stored name on every call, so two calls return distinct
        // objects; a null name stays null.
        return transactionCategory == null ? null : new MailItemTransactionCategory(transactionCategory);
    }

    public void setTransactionCategory(MailItemTransactionCategory category) {
        // Only the name is kept, so anything else the category holds is lost and the wrapper is
        // rebuilt from the name on read.
        transactionCategory = category == null ? null : category.getName();
    }

    /** The attachments with the given disposition, in stored order. */
    public List<Attach> getAttachList(Attach.Disposition disposition) {
        List<Attach> result = new ArrayList<>();
        for (Attach attach : orEmpty(attachList)) {
            // Compares by identity; a null disposition matches only attachments that have no
            // disposition.
            if (attach.getDisposition() == disposition) {
                result.add(attach);
            }
        }
        // A new list on every call, so the caller may change it without touching the message.
        return result;
    }

    /**
     * Unlike the filtered overload, these return the stored collection itself, or the empty list,
     * and not a copy.
     */
    public Collection<Attach> getAttachList() { return orEmpty(attachList); }
    public Collection<AttachLink> getAttachLinks() { return orEmpty(attachLinks); }
    public Collection<AttachCloud> getAttachmentsCloud() { return orEmpty(attachmentsCloud); }
    public Collection<AttachCloudStock> getAttachmentsCloudStock() { return orEmpty(attachmentsCloudStock); }
    public Collection<AttachMoney> getAttachMoney() { return orEmpty(attachMoney); }
}
