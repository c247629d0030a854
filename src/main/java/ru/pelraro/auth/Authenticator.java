/*
 * resolveType maps a login's mail domain to an OAuth Type and filters it by the allowed types;
 * validateCredentials and determineTypeByLogin build on it. The domain is the part after the last
 * '@', trimmed and lower-cased. Deletion is a user-data flag on the account, set and read through
 * AccountManager2. Account stores come from the context's Locator.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import ru.pelraro.utils.Locator;

/**
 * The app's account rules: how an account signs in ({@link Type}), where its accounts are kept
 * ({@link #getAccountManager}) and how an account is marked while it is being deleted.
 */
public final class Authenticator {

    /** User-data key and value that mark an account whose deletion has started. */
    static final String KEY_DELETED = "account_key_deleted";
    /**
     * isAccountDeleting compares against this exact text, so only markAccountDeleting's value
     * counts.
     */
    static final String VALUE_DELETED = "account_value_deleted";

    /** How an account signs in; stored by name in the account's "type" user data. */
    public enum Type {
        DEFAULT,
        OAUTH,
        SMS,
        VK_CONNECT,
        OUTLOOK_OAUTH,
        YAHOO_OAUTH,
        YANDEX_OAUTH;

        /** The type an account signs in with when nothing else is asked for. */
        public static Type getDefaultType() {
            return DEFAULT;
        }

        /** Whether this type signs in through an OAuth provider instead of a password. */
        public boolean isOAuth() {
            // SMS, VK_CONNECT and DEFAULT give false.
            return this == OAUTH || this == OUTLOOK_OAUTH || this == YAHOO_OAUTH || this == YANDEX_OAUTH;
        }
    }

    /** The account types the app's sign-in handles, by the account type string. */
    public enum ValidAccountTypes {
        MAIL_RU("com.my.mail"),
        MY_COM("com.my.mycom"),
        VK("com.vk.account");

        private final String value;

        ValidAccountTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The type whose string is {@code value}, or null when the app does not handle it. */
        public static ValidAccountTypes getEnumByValue(String value) {
            // Compares by equals on each constant's string, so a null value matches none and gives
            // null; e.g. "com.vk.account" gives VK.
            for (ValidAccountTypes type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** Options of an add-account or update-credentials request, as the login screen reads them. */
    public static final class OptionsBuilder {
        /** The pattern every login of the request must match. */
        public static final String KEY_LOGIN_PATTERN = "login_pattern";
        /** The pattern that logins of secondary accounts must match. */
        public static final String KEY_ACCOUNT_PATTERN = "account_pattern";

        /**
         * Setters write into the bundle given here, so the caller's bundle itself changes; a null
         * bundle fails at the first setter.
         */
        private final Bundle options;

        public OptionsBuilder(Bundle options) {
            this.options = options;
        }

        public OptionsBuilder setLoginPattern(Pattern pattern) {
            // A null pattern stores a null string under the key rather than removing it.
            options.putString(KEY_LOGIN_PATTERN, pattern == null ? null : pattern.pattern());
            return this;
        }

        public OptionsBuilder setPattern(Pattern pattern) {
            options.putString(KEY_ACCOUNT_PATTERN, pattern == null ? null : pattern.pattern());
            return this;
        }
    }

    /** Recognises logins of Microsoft's mail services. */
    public static final class OutlookDomainMatcher {
        private static final List<String> DOMAINS = Arrays.asList("outlook.com", "hotmail.com", "live.com", "msn.com");

        private OutlookDomainMatcher() {
        }

        public static boolean matches(String login) {
            return DOMAINS.contains(domainOf(login));
        }
    }

    private static final List<String> YAHOO_DOMAINS = Arrays.asList("yahoo.com", "ymail.com");
    private static final List<String> YANDEX_DOMAINS = Arrays.asList("yandex.ru", "ya.ru", "yandex.com");

    private Authenticator() {
    }

    /** The application's accounts store (one per app; an app may register its own in {@link Locator}). */
    public static AccountManager2 getAccountManager(Context context) {
        // Each call asks the Locator again; the two aliases below return the same.
        return Locator.from(context).locate(AccountManager2.class);
    }

    public static AccountManager2 getAccountManagerWrapper(Context context) {
        return getAccountManager(context);
    }

    public static AccountManager2 accountManager(Context context) {
        return getAccountManager(context);
    }

    public static void markAccountDeleting(AccountManager2 accountManager, Account account) {
        accountManager.setUserData(account, KEY_DELETED, VALUE_DELETED);
    }

    public static boolean isAccountDeleting(AccountManager2 accountManager, Account account) {
        // The constant is compared first, so an account without the key is not deleting.
        return VALUE_DELETED.equals(accountManager.getUserData(account, KEY_DELETED));
    }

    /**
     * The sign-in type that a login's mail domain needs: the OAuth flow of the domain's provider,
     * else {@link Type#DEFAULT}. When {@code allowedTypes} is given, a type outside it gives
     * {@link Type#DEFAULT}.
     */
    public static Type resolveType(String login, Collection<Type> allowedTypes) {
        // DEFAULT stays when no list matches, including a login with no '@'.
        Type type = Type.DEFAULT;
        String domain = domainOf(login);
        if (OutlookDomainMatcher.matches(login)) {
            type = Type.OUTLOOK_OAUTH;
        } else if (YAHOO_DOMAINS.contains(domain)) {
            type = Type.YAHOO_OAUTH;
        } else if (YANDEX_DOMAINS.contains(domain)) {
            type = Type.YANDEX_OAUTH;
        }
        if (allowedTypes != null && !allowedTypes.contains(type)) {
            return Type.DEFAULT;
        }
        return type;
    }

    /**
     * A login can be sent when it is an e-mail address and has a password, unless its domain
     * signs in through OAuth, which asks for no password here.
     */
    public static boolean validateCredentials(String login, String password) {
        // Patterns.EMAIL_ADDRESS must match the whole login, so surrounding spaces fail here even
        // though domainOf would trim them.
        if (TextUtils.isEmpty(login) || !Patterns.EMAIL_ADDRESS.matcher(login).matches()) {
            return false;
        }
        return !TextUtils.isEmpty(password) || resolveType(login, null).isOAuth();
    }

    public static Type getAuthType(String login, Collection<Type> allowedTypes) {
        return resolveType(login, allowedTypes);
    }

    /**
     * The sign-in type of a login as {@link #resolveType} finds it among {@code allowedTypes};
     * where that gives {@link Type#DEFAULT}, {@code fallbackType} is used instead when given.
     */
    public static Type determineTypeByLogin(String login, Type fallbackType, Collection<Type> allowedTypes) {
        Type type = resolveType(login, allowedTypes);
        return type == Type.DEFAULT && fallbackType != null ? fallbackType : type;
    }

    private static String domainOf(String login) {
        if (login == null) {
            return "";
        }
        int at = login.lastIndexOf('@');
        return at < 0 ? "" : login.substring(at + 1).trim().toLowerCase(Locale.ROOT);
    }
}
