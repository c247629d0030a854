/*
 * Maps one row of the order_item table through ORMLite annotations: a generated key, the account
 * the order belongs to, its order id, the id of the mail message it was found in, and its status.
 * Account and order id form a unique pair, so an account holds each order id once and inserting
 * the same pair again fails.
 */
package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** An order (a purchase or booking) found in a mail, shown with its thread. */
@DatabaseTable(tableName = OrderItemImpl.TABLE_NAME)
public class OrderItemImpl implements Serializable {

    public static final String TABLE_NAME = "order_item";
    /**
     * Built from TABLE_NAME, so the content uri and the table name cannot drift apart.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String COL_ACCOUNT = "account";
    public static final String COL_ORDER_ID = "order_id";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    /**
     * Indexed for lookups by account; together with orderId it makes up the unique pair.
     */
    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true, index = true)
    private String account;

    @DatabaseField(columnName = COL_ORDER_ID, uniqueCombo = true)
    private String orderId;

    @DatabaseField(columnName = "mail_message_id")
    private String mailMessageId;

    @DatabaseField(columnName = "status")
    private String status;

    public OrderItemImpl() {
    }

    public Integer getId() { return id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getMailMessageId() { return mailMessageId; }
    public void setMailMessageId(String mailMessageId) { this.mailMessageId = mailMessageId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
