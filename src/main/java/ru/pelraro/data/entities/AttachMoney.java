/*
 * Records a money transfer attached to a message, keyed by its transaction id, with amount,
 * currency, receiver, owning account and a local state. The table can also be reached through
 * CONTENT_URI, and the state and account columns have public names for queries. A new object
 * starts ACTIVE, and setState is the only way to change it.
 */
package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A money transfer attached to a message. */
@DatabaseTable(tableName = AttachMoney.TABLE_NAME)
public class AttachMoney implements Serializable {

    public static final String TABLE_NAME = "mails_money_attachments";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String COL_ID = "transaction_id";
    public static final String COL_STATE = "state";
    public static final String COL_ACCOUNT = "account";

    /** The local state of a transfer; TO_CANCEL waits until the cancellation reaches the server. */
    public enum State {
        ACTIVE,
        TO_CANCEL,
        CANCELLED
    }

    /**
     * The transaction id is the primary key, so two transfers with one id cannot both be stored as
     * separate rows.
     */
    @DatabaseField(columnName = COL_ID, id = true)
    private String transactionId;

    @DatabaseField(columnName = Attach.COL_CONTENT, foreign = true, index = true)
    private MailMessageContent messageContent;

    @DatabaseField(columnName = COL_ACCOUNT)
    private String account;

    /**
     * Kept as text, so the amount is stored exactly as it was set and is never rounded by a number
     * type.
     */
    @DatabaseField(columnName = "amount")
    private String amount;

    @DatabaseField(columnName = "currency")
    private String currency;

    @DatabaseField(columnName = "receiver")
    private String receiver;

    /**
     * Stored by enum constant name, so renaming a State constant breaks reading old rows.
     */
    @DatabaseField(columnName = COL_STATE)
    private State state = State.ACTIVE;

    public AttachMoney() {
    }

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public MailMessageContent getMessageContent() { return messageContent; }
    public void setMessageContent(MailMessageContent messageContent) { this.messageContent = messageContent; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getReceiver() { return receiver; }
    public void setReceiver(String receiver) { this.receiver = receiver; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
}
