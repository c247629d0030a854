/*
 * Stores one conversation per id as an OrmLite row, with the owning account and two message counts
 * that this class only holds and never computes.
 */
package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A conversation of one account; MailThreadRepresentation shows it within a folder. */
@DatabaseTable(tableName = MailThread.TABLE_NAME)
public class MailThread implements Serializable {

    public static final String TABLE_NAME = "mail_thread";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String COL_ID = "id";
    public static final String COL_ACCOUNT = "account";

    /**
     * The thread id alone is the primary key, so one id cannot be stored for two accounts at once.
     */
    @DatabaseField(columnName = COL_ID, id = true)
    private String id;

    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String accountName;

    /**
     * MailThreadRepresentation.acceptVisitor hands this total, not actualMessagesCount, to the
     * visitor.
     */
    @DatabaseField(columnName = "messages_count")
    private int messagesCount;

    /** Messages that really exist in the thread, without the ones deleted locally but not yet on the server. */
    @DatabaseField(columnName = "actual_messages_count")
    private int actualMessagesCount;

    /**
     * No-argument constructor that OrmLite uses when it reads rows.
     */
    public MailThread() {
    }

    public MailThread(String id, String accountName) {
        this.id = id;
        this.accountName = accountName;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public int getMessagesCount() { return messagesCount; }
    public void setMessagesCount(int messagesCount) { this.messagesCount = messagesCount; }
    public int getActualMessagesCount() { return actualMessagesCount; }
    public void setActualMessagesCount(int actualMessagesCount) { this.actualMessagesCount = actualMessagesCount; }
}
