/*
 * ORMLite maps Contact to the contacts table, with one row per contact of an account, and the
 * column constants let queries name columns without repeating strings. The no-argument constructor
 * is the one ORMLite uses for rows read from the database. The three-argument constructor fills
 * the account, address and display name, and leaves the server id and phone null and lastUsed 0.
 */
package ru.pelraro.data.contact;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A person of the account's address book. */
@DatabaseTable(tableName = Contact.TABLE_NAME)
public class Contact implements Serializable {

    public static final String TABLE_NAME = "contacts";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_SERVER_ID = "server_id";
    public static final String COL_EMAIL = "email";
    public static final String COL_LAST_USED = "last_used";

    /**
     * Generated by the database, so it is null until the row is first saved.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    /**
     * account and email are indexed, which speeds lookups of an account's contacts and of a
     * contact by address.
     */
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String account;

    @DatabaseField(columnName = COL_SERVER_ID)
    private String serverId;

    @DatabaseField(columnName = COL_EMAIL, index = true)
    private String email;

    @DatabaseField(columnName = "display_name")
    private String displayName;

    @DatabaseField(columnName = "phone")
    private String phone;

    /** When mail was last sent to or received from the contact (ms); 0 when never. */
    @DatabaseField(columnName = COL_LAST_USED)
    private long lastUsed;

    public Contact() {
    }

    public Contact(String account, String email, String displayName) {
        this.account = account;
        this.email = email;
        this.displayName = displayName;
    }

    public Integer getId() { return id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public long getLastUsed() { return lastUsed; }
    public void setLastUsed(long lastUsed) { this.lastUsed = lastUsed; }
}
