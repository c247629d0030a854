/*
 * Turns every kind of sign-in result into one signIn step. startLogin handles a login bundle,
 * onWebViewResult a web sign-in and onVkIdAuth a VK ID result; each ends in signIn with a login,
 * an optional password and a type string. Two fields carry state between calls: startLogin records
 * the type that a later onWebViewResult uses, and onServerParameters holds settings that signIn
 * writes once, for the matching login. Messages go to the host activity, which must implement
 * MessageReceiver.
 */
package ru.pelraro.ui.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import ru.pelraro.auth.AuthLoginFragment;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.Message;
import ru.pelraro.auth.MessageReceiver;
import ru.pelraro.auth.request.MailServerParameters;
import ru.pelraro.auth.webview.WebViewResult;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.vkauth.VkIdMessages;

/**
 * The mail app's sign-in: a login (with its password, when the screen asked for one) is handed to
 * the activity as signed in and becomes an account of the app's type on the device, or, when it
 * is already there, gets the new password; the data manager then makes it the active profile. The password is not checked with the server here.
 * The account keeps the sign-in type ("mailru_accountType") and, for another domain's login, the
 * mail server settings that the user entered. A sign-in without a login (an OAuth type) goes to
 * the web sign-in of that type first.
 */
public class MailRuLoginFragment extends AuthLoginFragment {

    /**
     * The account type under which accounts are added and reported to the activity.
     */
    static final String ACCOUNT_TYPE = "com.my.mail";
    /**
     * This key is used both in the result bundle and as the account's user data.
     */
    static final String KEY_AUTH_TYPE = "mailru_accountType";
    /**
     * These user-data keys hold the entered server settings, all stored as strings.
     */
    static final String KEY_IMAP_HOST = "imap_host";
    static final String KEY_IMAP_PORT = "imap_port";
    static final String KEY_IMAP_SSL = "imap_ssl";
    static final String KEY_SMTP_HOST = "smtp_host";
    static final String KEY_SMTP_PORT = "smtp_port";
    static final String KEY_SMTP_SSL = "smtp_ssl";

    /** The server settings entered for the login that signs in next. */
    private MailServerParameters serverParameters;
    /** The sign-in type of the web sign-in in progress. */
    private String webAuthType;

    public static MailRuLoginFragment newInstance(String fragmentTag, Bundle loginData) {
        MailRuLoginFragment fragment = new MailRuLoginFragment();
        // The arguments are a copy of loginData, or an empty bundle when it is null, so later
        // changes to the caller's bundle do not reach the fragment.
        fragment.setArguments(loginData == null ? new Bundle() : new Bundle(loginData));
        return fragment;
    }

    @Override
    public void startLogin(Bundle data) {
        String login = data.getString(AccountManager.KEY_ACCOUNT_NAME);
        // A bundle without a type string gets the DEFAULT type's string.
        String type = data.getString(KEY_AUTH_TYPE, Authenticator.Type.DEFAULT.toString());
        // With no login, the type is remembered for onWebViewResult and the whole bundle goes to
        // the activity as WEB_AUTH. No account is written yet.
        if (TextUtils.isEmpty(login)) {
            webAuthType = type;
            getMessageReceiver().onMessageHandle(new Message(Message.Id.WEB_AUTH, data));
            return;
        }
        // The password may be null, as it is for the other entry points.
        signIn(login, data.getString(AccountManager.KEY_PASSWORD), type);
    }

    @Override
    public MessageReceiver getMessageReceiver() {
        // Throws ClassCastException when the host activity is not a MessageReceiver.
        return (MessageReceiver) requireActivity();
    }

    @Override
    public void onWebViewResult(WebViewResult result) {
        // A page that the user signed in on (another service's) names the login in its success address.
        String login = TextUtils.isEmpty(result.getLogin()) && result.getUrl() != null
                ? Uri.parse(result.getUrl()).getQueryParameter("login") : result.getLogin();
        // A failed result, or one with no login from either source, does nothing. A result without
        // a login whose address carries "login=x" signs in "x". Without a recorded web type,
        // DEFAULT is used.
        if (result.isSuccess() && !TextUtils.isEmpty(login)) {
            signIn(login, result.getPassword(),
                    webAuthType != null ? webAuthType : Authenticator.Type.DEFAULT.toString());
        }
    }

    @Override
    public void onServerParameters(MailServerParameters parameters) {
        // Replaces any earlier settings; they wait until signIn runs for the same login.
        serverParameters = parameters;
    }

    @Override
    public void onVkIdAuth(VkIdMessages.AuthMessage authResult) {
        // An empty e-mail does nothing. Otherwise the sign-in has no password and the VK_CONNECT
        // type.
        if (!TextUtils.isEmpty(authResult.getEmail())) {
            signIn(authResult.getEmail(), null, Authenticator.Type.VK_CONNECT.toString());
        }
    }

    /**
     * The activity gets the signed-in login first, so that it can still tell a login that was
     * already on the device (it switches to that account); the account is stored after that.
     */
    private void signIn(String login, String password, String type) {
        AccountManager accountManager = AccountManager.get(requireContext());
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, login);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
        result.putString(KEY_AUTH_TYPE, type);
        deliverSuccess(result);

        Account account = new Account(login, ACCOUNT_TYPE);
        // addAccountExplicitly returns false when the account already exists, and then only the
        // password is replaced. A null password is passed on as is.
        boolean isNew = accountManager.addAccountExplicitly(account, password, null);
        if (!isNew) {
            accountManager.setPassword(account, password);
        }
        // The sign-in type is written on every sign-in, so an existing account takes the newest
        // type.
        accountManager.setUserData(account, KEY_AUTH_TYPE, type);
        // The settings apply only when their login matches, ignoring case. Settings entered for
        // another login stay held for that login's sign-in.
        if (serverParameters != null && login.equalsIgnoreCase(serverParameters.getLogin())) {
            accountManager.setUserData(account, KEY_IMAP_HOST, serverParameters.getImapHost());
            // Numbers and flags are stored as text: port 993 becomes "993" and true becomes
            // "true".
            accountManager.setUserData(account, KEY_IMAP_PORT, String.valueOf(serverParameters.getImapPort()));
            accountManager.setUserData(account, KEY_IMAP_SSL, String.valueOf(serverParameters.isImapSsl()));
            accountManager.setUserData(account, KEY_SMTP_HOST, serverParameters.getSmtpHost());
            accountManager.setUserData(account, KEY_SMTP_PORT, String.valueOf(serverParameters.getSmtpPort()));
            accountManager.setUserData(account, KEY_SMTP_SSL, String.valueOf(serverParameters.isSmtpSsl()));
            // Cleared once written, so they reach only this one account.
            serverParameters = null;
        }
        CommonDataManager dataManager = CommonDataManager.getInstance(requireContext());
        // isNew tells the data manager whether the device account was just created or already
        // existed.
        dataManager.onAccountAdded(dataManager.profileForLogin(login), isNew);
    }
}
