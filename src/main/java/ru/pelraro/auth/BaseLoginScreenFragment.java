/*
 * Runs a login screen where the user enters a login and password, with subclasses supplying the
 * layout, account type, message handler and source tag. onCreate reads the arguments (initial
 * login, service type, existing-account flag) before onCreateView binds the views, wires the
 * listeners and fills the login dropdown with device accounts not yet registered for this account
 * type. Typing "@" swaps that dropdown for domain suggestions built from preferences, string
 * arrays and an XML resource, and picking a domain or leaving the field can start submission.
 * Submission validates the credentials, checks connectivity, picks an auth type and hands off to
 * startLogin, reporting problems through toasts or the error view. The stopped flag and
 * lastFailedLogin carry state from lifecycle callbacks and failures to the listeners and the
 * restore-password link.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

import ru.pelraro.R;
import ru.pelraro.auth.util.DomainExtractor;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.RandomStrings;
import ru.pelraro.util.log.Log;
import ru.pelraro.widget.DomainSuggestionAdapter;

/**
 * Call order matters: readArguments in onCreate must run before onCreateView, because
 * setupListeners and collectAccountLogins read serviceResources, which stays null until then.
 */
public abstract class BaseLoginScreenFragment extends BaseAccountPickerFragment {
    private static final Log log = Log.getLog(BaseLoginScreenFragment.class);

    /**
     * Set only in onLoginFailed and read by the restore-password link; while it is null, the help
     * page opens without an email parameter.
     */
    private String lastFailedLogin;
    /**
     * currentLogin and password are refreshed by validateCredentials and the submit methods;
     * proceedWithAccountType sets password to null for non-default types, so submitWithType can
     * pass null to startLogin.
     */
    protected String initialLogin, currentLogin, password;
    protected View rootView;
    private EmailServiceResources.MailServiceResources serviceResources;
    protected View mailruHintView;
    protected AutoCompleteTextView loginField;
    private View helperView;
    protected EditText passwordField;
    protected ErrorView errorView;
    private AccountSuggestionAdapter defaultAdapter;
    private DomainSuggestionAdapter domainAdapter;
    /**
     * Read from the arguments (false when absent) and passed to detectAuthType, which ignores it
     * in this class.
     */
    private boolean isExistingAccount;
    /**
     * True between onStop and onStart; LoginFocusListener checks it so that focus lost while the
     * screen goes away neither appends a domain nor submits.
     */
    private boolean stopped;

    protected abstract int getLayoutId();

    protected abstract String getAccountType();

    protected abstract Message.MessageHandler getMessageHandler();

    protected abstract String getExtraFrom();

    /**
     * Attached in styleRememberCheckBox; checking that box shows the password as plain text.
     */
    private final CompoundButton.OnCheckedChangeListener passwordToggleListener = (buttonView, isChecked) ->
            BaseLoginScreenFragment.this.onPasswordVisibilityChanged(buttonView, isChecked);

    private final AdapterView.OnItemClickListener suggestionClickListener = (parent, view, position, id) ->
            BaseLoginScreenFragment.this.onAccountItemClicked(parent, view, position, id);

    /**
     * Installed on the password field only while it is visible, through
     * updatePasswordEditorAction.
     */
    protected TextView.OnEditorActionListener editorActionListener = (v, actionId, event) ->
            onEditorAction(v, actionId, event);

    /**
     * Changing the transformation method resets the text, so the cursor position is read first and
     * restored afterwards.
     */
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        final int selection = passwordField.getSelectionStart();
        passwordField.setTransformationMethod(isChecked ?
                null : new PasswordTransformationMethod());
        passwordField.setSelection(selection);
        getAnalytics().loginViewPassword(isChecked);
    }

    /**
     * Picking a saved account from the dropdown moves focus straight to the password.
     */
    private void onAccountItemClicked(AdapterView<?> parent, View view, int position, long id) {
        requestPasswordFocus();
    }

    private Analytics getAnalytics() {
        return AnalyticsProvider.get(getContext());
    }

    /**
     * Backs the dropdown of device accounts; the middle ellipsis keeps both the start of a long
     * address and its domain visible.
     */
    private static class AccountSuggestionAdapter extends ArrayAdapter<String> {

        public AccountSuggestionAdapter(Context context, String[] objects) {
            super(context, android.R.layout.simple_spinner_dropdown_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView view = (TextView) super.getView(position, convertView, parent);
            view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            return view;
        }
    }

    @Override
    public void onMessageHandle(Message message) {
        super.onMessageHandle(message);
        message.dispatch(getMessageHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Order matters: passwordField is found before bindViews because bindViews sets its icon,
        // and bindViews assigns loginField before setupListeners and the adapter use it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        passwordField = rootView.findViewById(R.id.password);
        mailruHintView = rootView.findViewById(R.id.login_mailru_hint);
        helperView = rootView.findViewById(R.id.create_new_button);
        bindViews(rootView);
        setupListeners(rootView);
        updatePasswordEditorAction();

        // The account list is built once per view creation; nothing in this class refreshes it on
        // resume.
        String[] logins = collectAccountLogins();
        defaultAdapter = new AccountSuggestionAdapter(getLifecycleActivity(), logins);
        loginField.setAdapter(defaultAdapter);
        loginField.setOnItemClickListener(suggestionClickListener);

        errorView = createErrorView(rootView);

        // A layout may lack this checkbox; styleRememberCheckBox accepts null.
        final CheckBox rememberPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.remember_password_checkbox);
        styleRememberCheckBox(rememberPasswordCheckBox);

        applyPasswordLengthFilter();
        refreshMailruHint();
        applyInitialLogin();
        onViewsCreated();

        return rootView;

    }

    private void setupListeners(View rootView) {
        // The text watcher, and with it the domain suggestions, exists only when the service
        // resources enable the domains panel; otherwise the dropdown always shows accounts.
        if (getServiceResources().showDomainsPanel()) {
            loginField.addTextChangedListener(new LoginTextWatcher());
        }
        loginField.setOnFocusChangeListener(new LoginFocusListener());
        passwordField.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        mailruHintView.setOnClickListener(new RestorePasswordClickListener());
        rootView.findViewById(R.id.sign_in_button).setOnClickListener(new SignInClickListener());
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        getAnalytics().loginFocusPassword(hasFocus);
    }

    /**
     * IME_NULL covers the Enter key. The listener removes itself before submitting so a repeated
     * Enter cannot submit twice; showMessageWithDuration and onErrorShown reinstall it.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT) {
            v.setOnEditorActionListener(null);
            submitLogin();
            return true;
        }
        return false;
    }

    /**
     * Clears first so a hidden password field keeps no listener, then reattaches only while the
     * field is visible; repeated calls leave at most one listener.
     */
    private void updatePasswordEditorAction() {
        if (passwordField != null) {
            passwordField.setOnEditorActionListener(null);
        }
        if (passwordField != null && passwordField.getVisibility() == View.VISIBLE) {
            passwordField.setOnEditorActionListener(editorActionListener);
        }
    }

    private String[] collectAccountLogins() {
        // The TreeSet sorts and removes exact duplicates; comparison is case-sensitive, so two
        // names differing only in case both stay.
        final Set<String> logins = new TreeSet<>();
        if (getServiceResources().equals(EmailServiceResources.MailServiceResources.OTHER) ||
                getServiceResources().equals(EmailServiceResources.MailServiceResources.MAILRU_DEFAULT)) {
            for (final Account account : Authenticator.getAccountManager(getLifecycleActivity().getApplicationContext()).getAccounts()) {
                if (isValidEmail(account.name) && !isAccountRegistered(getLifecycleActivity(), account.name, getAccountType())) {
                    logins.add(account.name);
                }
            }
        } else {
            for (final Account account : Authenticator.getAccountManager(getLifecycleActivity().getApplicationContext()).getAccounts()){
                if (account.name.toLowerCase().endsWith(getServiceResources().getDefaultDomain().toLowerCase()) &&
                        isValidEmail(account.name) && !isAccountRegistered(getLifecycleActivity(), account.name, getAccountType())) {
                    logins.add(account.name);
                }
            }
        }
        return logins.toArray(new String[0]);
    }

    /**
     * Lowercases both sides and compares each account of the given type; a null login throws a
     * NullPointerException.
     */
    public static boolean isAccountRegistered(Context context, String login, String accountType) {
        for (final Account account : Authenticator.getAccountManager(context).getAccountsByType(accountType)) {
            if (account.name.toLowerCase().equals(login.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * loginField must be assigned here before setupListeners and onCreateView use it.
     */
    private void bindViews(View rootView) {
        loginField = (AutoCompleteTextView) rootView.findViewById(R.id.login);
        loginField.setDropDownHorizontalOffset(getResources().getDimensionPixelOffset(R.dimen.login_drop_down_offset));
        loginField.setDropDownWidth(getResources().getDimensionPixelOffset(R.dimen.login_drop_down_width));
        // isDomainFieldEnabled is always true in this class, but subclasses can turn the icons
        // off.
        if (isDomainFieldEnabled()) {
            setIconDrawable(loginField, R.drawable.ic_login);
            setIconDrawable(passwordField, R.drawable.ic_password);
            final EditText domainField = (EditText) rootView.findViewById(R.id.domain);
            if (domainField != null) {
                setIconDrawable(domainField, R.drawable.ic_login);
            }
        }
        loginField.requestFocus();
    }

    /**
     * Null or empty input is rejected before the pattern runs; the whole string must match
     * Patterns.EMAIL_ADDRESS, not just a part of it.
     */
    public static boolean isValidEmail(String login) {
        if (TextUtils.isEmpty(login)) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(login).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, so the fragment must be created with an
        // arguments bundle.
        readArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onResumeRefresh() {
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        // Set before super.onStop so any focus change fired while stopping is already ignored by
        // LoginFocusListener.
        stopped = true;
        super.onStop();
    }

    /**
     * Used after a domain suggestion is chosen: valid credentials whose login maps to OAUTH submit
     * at once; in every other case the password field gets focus and the keyboard.
     */
    protected void continueLogin() {
        if (validateCredentials()) {
            if (detectAuthType(getLogin(), isExistingAccount) == Authenticator.Type.OAUTH) {
                submitLogin();
            } else {
                focusPasswordField();
            }
        } else {
            focusPasswordField();
        }
    }

    void setDomain(String domain) {
        final String login = getLogin();
        int pos = login.indexOf('@');
        String newLogin;
        if (pos < 0) {
            newLogin = login + domain;
        } else {
            newLogin = login.substring(0, pos) + domain;
        }
        loginField.setText(newLogin);
    }

    private class LoginFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only on focus loss while the fragment is neither removing nor stopped; a login
            // without '@' gets the default domain, and a login with '@', valid credentials and the
            // OAUTH type is submitted.
            if (!hasFocus && !isRemoving() && !stopped) {
                String login = getLogin();
                if (login.indexOf('@') == -1 && login.length() > 0) {
                    setDomain(getServiceResources().getDefaultDomain());
                } else if (!TextUtils.isEmpty(login) && login.contains("@")) {
                    if (validateCredentials() && detectAuthType(login, isExistingAccount) == Authenticator.Type.OAUTH) {
                        submitLogin();
                    }
                }
            }

            // Analytics is recorded on every focus change, gain or loss.
            getAnalytics().loginFocusLogin(hasFocus);
        }
    }

    protected void readArguments() {
        final Bundle args = getArguments();
        // May be null when no login was passed; applyInitialLogin then skips filling.
        initialLogin = args.getString("add_account_login");
        log.d("LoginExtra: " + initialLogin);
        serviceResources = resolveServiceResources(args.getString("EMAIL_SERVICE_TYPE"));
        isExistingAccount = args.getBoolean("is_login_existing_account", false);
    }

    protected EmailServiceResources.MailServiceResources resolveServiceResources(String serviceType) {
        return EmailServiceResources.MailServiceResources.fromString(serviceType, getAccountType());
    }

    protected DomainSuggestionAdapter getDomainAdapter() {
        return domainAdapter;
    }

    /**
     * The password sent for code authorization is a random 15-character string, not user input;
     * the bundle reaches the message listener as START_CODE_AUTH.
     */
    protected void startCodeAuthorization(String login) {
        Bundle b = new Bundle();
        b.putString(AccountManager.KEY_ACCOUNT_NAME, login);
        b.putString(AccountManager.KEY_PASSWORD, RandomStrings.generate(15));
        b.putString("mailru_accountType", Authenticator.Type.DEFAULT.toString());
        b.putString("extra_url", getExtraUrl());
        b.putString("extra_from", getExtraFrom());
        getMessageListener().onMessageHandle(new Message(Message.Id.START_CODE_AUTH, b));
    }

    private class SignInClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            submitLogin();
            AnalyticsProvider.get(getContext()).loginSignIn();
        }
    }

    /**
     * Clears any shown error before the auth type is chosen and login starts.
     */
    protected void proceedAfterHidingError() {
        errorView.hideError();
        proceedWithAccountType();
    }

    protected void fillInitialLogin() {
        if (!TextUtils.isEmpty(initialLogin)) {
            loginField.setText(initialLogin.trim());
        }
    }

    protected View getHelperView() {
        return helperView;
    }

    protected boolean isNetworkAvailable() {
        return ConnectionChecker.isConnected(getLifecycleActivity());
    }

    /**
     * Besides returning the check result, stores the current login and password for later submit
     * calls.
     */
    protected boolean validateCredentials() {
        currentLogin = getLogin();
        password = passwordField.getText().toString();
        return Authenticator.validateCredentials(currentLogin, password);
    }

    protected String getDomain() {
        // An empty login yields "" without calling DomainExtractor.
        return TextUtils.isEmpty(getLogin()) ? "" : DomainExtractor.extractDomain(getLogin());
    }

    @Keep
    protected String getLastFailedLogin() {
        return lastFailedLogin;
    }

    /**
     * Lowercased and trimmed, so every comparison and submission uses this form rather than the
     * raw field text.
     */
    protected String getLogin() {
        return loginField.getText().toString().toLowerCase().trim();
    }

    protected String getExtraUrl() {
        return getString(R.string.alternative_vkontakte_url);
    }

    public void submitLogin() {
        currentLogin = getLogin();
        password = passwordField.getEditableText().toString();
        // The network is checked only after the credentials pass; analytics is recorded afterwards
        // in every branch.
        if (validateCredentials()) {
            if (isNetworkAvailable()) {
                BaseToolbarActivity.hideKeyboard(getLifecycleActivity());
                proceedAfterHidingError();
            } else {
                showMessageWithDuration(getString(R.string.network_error), true);
            }
        } else {
            onInvalidCredentials();
        }
        getAnalytics().loginCheck();
    }

    /**
     * Throws for non-OAuth types and skips credential validation; password is not reread, so
     * submitWithType uses the last stored value.
     */
    public void submitOAuthLogin(Authenticator.Type type) {
        if (!type.isOAuth()) {
            throw new IllegalStateException("Wrong auth type");
        }

        currentLogin = getLogin();
        if (isNetworkAvailable()) {
            BaseToolbarActivity.hideKeyboard(getLifecycleActivity());
            submitWithType(type);
        } else {
            showMessageWithDuration(getString(R.string.network_error), true);
        }
        getAnalytics().loginCheck();
    }

    protected void submitWithToken(String token, Authenticator.Type type) {
        currentLogin = getLogin();
        if (isNetworkAvailable()) {
            Bundle data = new Bundle();
            data.putString("token", token);
            // The token travels in the extras under "token"; a null type falls back to the default
            // type and no password is sent.
            Authenticator.Type authType = type == null ? Authenticator.Type.getDefaultType() : type;
            startLoginWithExtras(currentLogin, null, authType, data);
        } else {
            showMessageWithDuration(getString(R.string.network_error), true);
        }
        getAnalytics().loginCheck();
    }

    public void showPasswordError(String email) {
        BaseToolbarActivity.hideKeyboard(getLifecycleActivity());
        final Uri uri = Uri.parse(getString(R.string.password_error_help_central_url));
        final Uri uriWithEmail;
        if (TextUtils.isEmpty(email)) {
            uriWithEmail = uri;
        } else {
            uriWithEmail = uri.buildUpon()
                    .appendQueryParameter("email", email)
                    .build();
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uriWithEmail);
        try {
            // FLAG_ACTIVITY_NEW_TASK starts the browser in its own task; when no app can handle
            // the link, a toast is shown instead.
            startActivity(intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            log.e("error", e);
            showMessage(getString(R.string.browser_error));
        }
    }

    protected void showMessage(String message) {
        showMessageWithDuration(message, false);
    }

    protected void onInvalidCredentials() {
        showMessageWithDuration(getString(getInvalidLoginTextId()), true);
        // Analytics gets the login's domain, or "" for an empty login.
        String domain = TextUtils.isEmpty(getLogin()) ? "" : DomainExtractor.extractDomain(getLogin());
        getAnalytics().loginError(domain);
    }

    protected void submitWithType(Authenticator.Type type) {
        startLogin(currentLogin, password, type);
    }

    /**
     * The base version ignores isExisting and asks Authenticator with no second argument.
     */
    protected Authenticator.Type detectAuthType(String login, boolean isExisting) {
        return Authenticator.getAuthType(login, null);
    }

    /**
     * These three OAuth types are downgraded to DEFAULT by proceedWithAccountType.
     */
    protected boolean isOAuthType(Authenticator.Type type) {
        return type == Authenticator.Type.OUTLOOK_OAUTH || type == Authenticator.Type.YAHOO_OAUTH || type == Authenticator.Type.YANDEX_OAUTH;
    }

    protected void proceedWithAccountType() {
        final Authenticator.Type type = detectAuthType(getLogin(), isExistingAccount);
        // An SMS login cannot be added under the MY_COM account type: a toast is shown and the
        // screen leaves the back stack without submitting.
        if (type == Authenticator.Type.SMS && getAccountType().equals(Authenticator.ValidAccountTypes.MY_COM.getValue())) {
            showMessage(getString(R.string.cant_add_phone_as_mycom));
            getFragmentManager().popBackStack();
            return;
        }
        // OAuth types continue as DEFAULT and keep the password; any other non-default type, such
        // as SMS on another account type, clears the field and sends a null password.
        final Authenticator.Type pType = isOAuthType(type) ? Authenticator.Type.DEFAULT : type;
        if (pType != Authenticator.Type.DEFAULT) {
            passwordField.setText("");
            password = null;
        }
        submitWithType(pType);
    }

    /**
     * Returns whether the field actually took focus.
     */
    protected boolean requestPasswordFocus() {
        return passwordField.requestFocus();
    }

    protected void focusPasswordField() {
        passwordField.requestFocus();
        showKeyboard(passwordField);
    }

    @Override
    protected void onErrorShown(String errorString, boolean showGoto) {
        super.onErrorShown(errorString, showGoto);
        errorView.showError(errorString);
        // Each error wipes the entered password and reinstalls the editor action listener that
        // onEditorAction removed.
        passwordField.setText("");
        updatePasswordEditorAction();
    }

    private class SuggestionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onSuggestionSelected(position);
        }
    }

    protected void onSuggestionSelected(int position) {
        // Clicks are ignored unless the domain adapter is the current one.
        if (loginField.getAdapter() != domainAdapter) {
            return;
        }

        final String suggestion = domainAdapter.getItem(position);
        // An entry ending in the botox_press string only reopens the keyboard; any other entry
        // replaces the login text and continues the login.
        if (suggestion != null && suggestion.endsWith(getString(R.string.botox_press))) {
            showKeyboard(loginField);
            return;
        }
        this.loginField.setText(suggestion);
        continueLogin();
    }

    protected void showKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even without a user action on the field.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onLoginFailed() {
        // Recorded before the message is formatted so the restore-password link can prefill this
        // login.
        lastFailedLogin = getLogin();
        showError(getResources().getString(getLoginErrorTextId(), lastFailedLogin));
    }

    protected int getLoginErrorTextId() {
        final EmailServiceResources.MailServiceResources serviceResources
                = EmailServiceResources.MailServiceResources.fromAccount(getLogin());
        return detectAuthType(getLogin(), isExistingAccount) == Authenticator.Type.DEFAULT ?
                serviceResources.getInvalidLoginTextId() :
                serviceResources.getServerLoginErrorTextId();
    }

    protected int getInvalidLoginTextId() {
        final EmailServiceResources.MailServiceResources serviceResources
                = EmailServiceResources.MailServiceResources.fromAccount(getLogin());
        return serviceResources.getInvalidLoginTextId();
    }

    protected ErrorView createErrorView(View rootView) {
        return new LoginErrorView((TextView) rootView.findViewById(R.id.error));
    }

    private void applyInitialLogin() {
        if (!TextUtils.isEmpty(initialLogin)) {
            fillInitialLogin();
            // With an initial login, the password takes focus instead of the login field that
            // bindViews focused.
            passwordField.requestFocus();
        }
    }

    private void setIconDrawable(EditText editText, @DrawableRes int drawableId) {
        Drawable d = getContext().getDrawable(drawableId);
        Drawable[] drawables = editText.getCompoundDrawables();
        // Only the start drawable is replaced; index 1 to 3 keep the existing top, end and bottom
        // drawables.
        editText.setCompoundDrawablesWithIntrinsicBounds(d, drawables[1], drawables[2], drawables[3]);
    }

    private void applyPasswordLengthFilter() {
        // A single filter replaces any filters from the layout; the maximum length comes from an
        // integer resource.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.pass_length));
        passwordField.setFilters(filterArray);
    }

    /**
     * Compares each new text with the text before the change: growing text that ends with '@'
     * opens domain suggestions, so "bob" to "bob@" opens them but deleting from "bob@x" to "bob@"
     * does not. Text without '@' restores the account dropdown; an '@' elsewhere leaves the
     * adapter as is.
     */
    private class LoginTextWatcher implements TextWatcher {

        private String previousText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            setPreviousText(s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String str = s.toString();
            if (str.endsWith("@") && getPreviousText().length() < str.length()) {
                showDomainSuggestions();
            } else if (!str.contains("@")) {
                loginField.setAdapter(defaultAdapter);
                loginField.setOnItemClickListener(suggestionClickListener);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }


        private String getPreviousText() {
            return previousText;
        }


        private void setPreviousText(String previousText) {
            this.previousText = previousText;
        }
    }

    protected void showDomainSuggestions() {
        // Does nothing while the domain adapter is active, so repeated '@' edits do not rebuild
        // it; isAdded avoids using a detached activity.
        if (loginField.getAdapter() == domainAdapter) {
            return;
        }

        if (isAdded()) {
            // The text before the first '@' becomes the prefix; "bob@" splits to ["bob"], while
            // "@" alone splits to an empty array, giving "".
            final String[] parts = loginField.getEditableText().toString().split("@");
            final Pair<Integer, List<String>> pair = createSuggestionsBuilder(parts.length > 0 ? parts[0] : "", getLifecycleActivity()).build();
            domainAdapter = new DomainSuggestionAdapter(getLifecycleActivity(), pair.second, pair.first);
            loginField.setAdapter(domainAdapter);
            final AdapterView.OnItemClickListener domainItemClickListener = new SuggestionClickListener();
            loginField.setOnItemClickListener(domainItemClickListener);
        }
    }

    /**
     * The parameter named domain receives the login's local part, which the builder puts in front
     * of every suggested domain.
     */
    protected SuggestionsBuilder createSuggestionsBuilder(String domain, Context context) {
        return new DomainSuggestionsBuilder(context, domain, getServiceResources());
    }

    protected boolean isDomainFieldEnabled() {
        return true;
    }

    protected EmailServiceResources.MailServiceResources getServiceResources() {
        return serviceResources;
    }

    private void refreshMailruHint() {
        updateMailruHint(false);
    }

    /**
     * The hint is visible only when the service equals MAILRU's service and hide is false.
     */
    protected void updateMailruHint(boolean hide) {
        final String serviceType = getServiceResources().getService();
        boolean isMailru = EmailServiceResources.MailServiceResources.MAILRU.getService().equals(serviceType);

        mailruHintView.setVisibility(isMailru && !hide ? View.VISIBLE : View.GONE);
    }

    /**
     * Checked state shows the "show" icon and unchecked the "hide" icon; the negated attribute
     * matches views without state_checked.
     */
    protected void styleRememberCheckBox(CheckBox rememberPasswordCheckBox) {
        if (rememberPasswordCheckBox != null) {
            rememberPasswordCheckBox.setOnCheckedChangeListener(passwordToggleListener);
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_checked},
                    getContext().getDrawable(R.drawable.ic_vector_password_show));
            stateDrawable.addState(new int[]{-android.R.attr.state_checked},
                    getContext().getDrawable(R.drawable.ic_vector_password_hide));
            rememberPasswordCheckBox.setButtonDrawable(stateDrawable);
        }
    }

    /**
     * Clears errors and reinstalls the password editor action before showing the toast.
     */
    protected void showMessageWithDuration(String message, boolean longDuration) {
        clearErrors();
        updatePasswordEditorAction();
        Toast.makeText(getLifecycleActivity(), message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public class RestorePasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the help page prefilled with the last failed login, if any.
            showPasswordError(getLastFailedLogin());
            final boolean hasLogin = !TextUtils.isEmpty(getLastFailedLogin());
            final boolean validLogin = !TextUtils.isEmpty(getLastFailedLogin());
            getAnalytics().loginRestorePassword(hasLogin, validLogin);
        }
    }

    public interface SuggestionsBuilder {

        Pair<Integer, List<String>> build();
    }

    /**
     * Builds suggestions as local part plus domain in this order: confirmed mutable domains,
     * stable domains, the default domain, then XML domains. The LinkedHashSet keeps that order and
     * drops duplicates; the integer returned is 5 plus the number of confirmed mutable domains.
     */
    private static class DomainSuggestionsBuilder implements SuggestionsBuilder {

        protected final String domain;
        private final Context context;
        private final EmailServiceResources.MailServiceResources serviceResources;
        final StringBuilder builder;

        DomainSuggestionsBuilder(Context context, String domain, EmailServiceResources.MailServiceResources serviceResources) {
            this.context = context;
            this.serviceResources = serviceResources;
            this.builder = new StringBuilder();
            this.domain = domain;
        }

        private void addDomain(String domain, Set<String> domains) {
            // The shared builder is reset after each use so the next call starts empty.
            domains.add(builder.append(this.domain).append(domain).toString());
            builder.setLength(0);
        }

        private Pair<Integer, Set<String>> buildDomainSet() {
            final String[] stableDomainsNames = context.getResources().getStringArray(serviceResources.getAdditionalStableDomains());
            final Set<String> domainSet = new LinkedHashSet<>();
            List<String> mutableDomains = loadMutableDomains();
            for (String name : mutableDomains) {
                addDomain(name, domainSet);
            }
            for (String name : stableDomainsNames) {
                //copy all additional domains from array
                addDomain(name, domainSet);
            }
            // With two confirmed mutable domains, the returned count is 5 + 2 = 7.
            return new Pair<>(5 + mutableDomains.size(), domainSet);
        }

        private Pair<Integer, Set<String>> buildWithDefaultDomain() {
            final Pair<Integer, Set<String>> domainSet = buildDomainSet();
            addDomain(serviceResources.getDefaultDomain(), domainSet.second);
            return domainSet;
        }

        /**
         * A mutable domain is kept only when the default shared preferences hold true under its
         * name; a missing key counts as false.
         */
        private List<String> loadMutableDomains() {
            final String[] additionalMutableDomains = context.getResources().getStringArray(serviceResources.getAdditionalMutableDomains());
            final List<String> confirmedMutableDomains = new ArrayList<>(additionalMutableDomains.length);
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            for (String name : additionalMutableDomains) {
                if (prefs.getBoolean(name, false)) {
                    confirmedMutableDomains.add(name);
                }
            }
            return confirmedMutableDomains;
        }

        @Override
        public Pair<Integer, List<String>> build() {
            Pair<Integer, Set<String>> pair = buildWithDefaultDomain();
            Set<String> domains = pair.second;
            try (XmlResourceParser xml = context.getResources().getXml(R.xml.domains)) {
                // Stops at the end of the document or once the set holds 100 entries; each step
                // adds at most one entry, so the total never exceeds 100, and XML is skipped if
                // earlier entries already reach it.
                while (xml.getEventType() != XmlResourceParser.END_DOCUMENT && domains.size() < 100) {
                    if (xml.getEventType() == XmlResourceParser.START_TAG) {
                        final String tag = xml.getName();
                        log.d("tag value = " + tag);
                        String name = xml.getAttributeValue(null, "name");
                        // Only "domain" start tags add entries; a domain tag without a name
                        // attribute appends the text "null" after the prefix.
                        if (tag.equals("domain")) {
                            addDomain(name, domains);
                        }
                    }
                    xml.next();
                }
            } catch (XmlPullParserException | IOException e) {
                log.d("error", e);
            }


            // Copies the set into a list, keeping insertion order.
            List<String> resultDomains = new ArrayList<>(domains);
            return new Pair<>(pair.first, resultDomains);
        }
    }
}
