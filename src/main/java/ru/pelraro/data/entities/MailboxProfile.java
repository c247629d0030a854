/*
 * Represents one signed-in account both as an OrmLite row keyed by login and as an Android Account
 * of a fixed type, and reads the account manager's user data to decide whether the account may be
 * used. Identity is the login alone: equals and hashCode ignore every other field, while compareTo
 * orders by orderNumber and then by login. The password is transient and has no database field, so
 * it is neither stored nor serialized and lives only in the object at hand. Changing transport
 * makes a copy and leaves the account data alone; onTransportApplied writes that separately.
 */
package ru.pelraro.data.entities;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.config.ConfigurationRepository;

/**
 * One signed-in mail account. Accounts are ordered by their order number (the order in which they
 * were added), then by login.
 */
@DatabaseTable(tableName = MailboxProfile.TABLE_NAME)
public class MailboxProfile implements Serializable, Comparable<MailboxProfile> {

    public static final String TABLE_NAME = "accounts";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.my.mailbox.content." + TABLE_NAME;
    public static final String COL_LOGIN = "login";
    public static final String ACCOUNT_TYPE = "com.my.mail";
    /**
     * Keys into the account manager's user data; the unauthorized flag counts only when its value
     * equals VALUE_UNAUTHORIZED.
     */
    private static final String KEY_TRANSPORT_TYPE = "transport_type";
    private static final String KEY_UNAUTHORIZED = "key_unauthorized";
    private static final String VALUE_UNAUTHORIZED = "value_unauthorized";

    /** How the account talks to its server. */
    public enum TransportType {
        HTTP,
        IMAP;

        /** Remembers in the account that it now uses this transport (read back as "transport_type"). */
        public void onTransportApplied(Context context, MailboxProfile profile) {
            // Stores the enum's name, e.g. IMAP, under the user data key of the Account built from
            // the profile's login.
            Authenticator.getAccountManager(context).setUserData(profile.getAccount(), KEY_TRANSPORT_TYPE, name());
        }
    }

    public static final TransportType DEFAULT_TRANSPORT_TYPE = TransportType.HTTP;

    @DatabaseField(columnName = COL_LOGIN, id = true)
    private String login;

    private transient String password;

    @DatabaseField(columnName = "type")
    private Authenticator.Type type = Authenticator.Type.DEFAULT;

    @DatabaseField(columnName = "order_number")
    private int orderNumber;

    @DatabaseField(columnName = "theme")
    private String theme;

    @DatabaseField(columnName = "transport_type")
    private TransportType transportType = DEFAULT_TRANSPORT_TYPE;

    public MailboxProfile() {
    }

    public MailboxProfile(String login) {
        this.login = login;
    }

    public MailboxProfile(String login, String password) {
        this.login = login;
        this.password = password;
    }

    /**
     * Copies every field, the transient password included; all of them are strings, an enum or an
     * int, so the copy shares nothing changeable with the original.
     */
    public MailboxProfile(MailboxProfile other) {
        login = other.login;
        password = other.password;
        type = other.type;
        orderNumber = other.orderNumber;
        theme = other.theme;
        transportType = other.transportType;
    }

    public static Uri getContentUri(String login) {
        // Appends the segment account and then the login as given, since appendEncodedPath takes
        // it as already encoded.
        return CONTENT_URI.buildUpon().appendPath("account").appendEncodedPath(login).build();
    }

    /** True when the account was flagged as needing its credentials again. */
    public static boolean isUnauthorized(String login, AccountManager2 accountManager) {
        // Builds an Account from the login without checking that it exists; any other value, or
        // none, means the flag is not set.
        return VALUE_UNAUTHORIZED.equals(accountManager.getUserData(new Account(login, ACCOUNT_TYPE), KEY_UNAUTHORIZED));
    }

    /** True when the account store no longer has the account, or its deletion has started. */
    public static boolean isAccountDeleted(AccountManager2 accountManager, String login) {
        // Matches by exact, case-sensitive name; a found account counts as deleted only when
        // Authenticator reports its deletion in progress, and a login that matches no account
        // counts as deleted.
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(login)) {
                return Authenticator.isAccountDeleting(accountManager, account);
            }
        }
        return true;
    }

    public String getLogin() { return login; }

    public Account getAccount() {
        return new Account(login, ACCOUNT_TYPE);
    }

    /**
     * Signs the app's web pages in as this account: its auth token becomes the browser's cookie
     * for the mail server, in place of another account's.
     */
    public void setActiveSessionGlobally(Context context) {
        // With no cached token the cookie is set to token with an empty value, so an earlier
        // account's token for the same server does not stay in effect.
        String token = Authenticator.getAccountManager(context).peekAuthToken(getAccount(), "ru.pelraro");
        String server = ConfigurationRepository.from(context).getConfiguration().getMailApiUrl();
        CookieManager.getInstance().setCookie(server, "token=" + (token == null ? "" : token));
    }

    /** An account that is stored, not being deleted and not waiting for credentials. */
    public boolean isValid(AccountManager2 accountManager) {
        // An empty or null login returns false at once, before the account manager is asked.
        return !TextUtils.isEmpty(login) && !isAccountDeleted(accountManager, login)
                && !isUnauthorized(login, accountManager);
    }

    public Authenticator.Type getType() { return type; }
    public void setType(Authenticator.Type type) { this.type = type; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public void clearPassword() {
        password = null;
    }

    public int getOrderNumber() { return orderNumber; }
    public void setOrderNumber(int orderNumber) { this.orderNumber = orderNumber; }
    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public TransportType getTransportType() { return transportType; }

    /** A copy of this profile that uses the given transport; this profile is left unchanged. */
    public MailboxProfile switchTransport(TransportType type) {
        MailboxProfile result = new MailboxProfile(this);
        result.transportType = type;
        return result;
    }

    /** True when this is the account with the given login (and, if one is given, that password). */
    public boolean equals(String otherLogin, String otherPassword) {
        // A null otherPassword skips the password check; TextUtils.equals treats two nulls as
        // equal, so a profile with a null login matches a null otherLogin.
        return TextUtils.equals(login, otherLogin)
                && (otherPassword == null || TextUtils.equals(password, otherPassword));
    }

    @Override
    public int compareTo(MailboxProfile other) {
        // E.g. order numbers 1 and 2 sort by number alone; two profiles with order 0 fall back to
        // login, where String.valueOf turns a null login into the text null instead of throwing.
        int result = Integer.compare(orderNumber, other.orderNumber);
        if (result == 0) {
            result = String.valueOf(login).compareTo(String.valueOf(other.login));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only login, matching hashCode, so a set keeps one profile per login whatever
        // its transport or order number.
        return this == o || (o instanceof MailboxProfile && TextUtils.equals(login, ((MailboxProfile) o).login));
    }

    @Override
    public int hashCode() {
        return login == null ? 0 : login.hashCode();
    }

    @Override
    public String toString() {
        // Leaves the password out.
        return "MailboxProfile{login=" + login + ", transport=" + transportType + "}";
    }
}
