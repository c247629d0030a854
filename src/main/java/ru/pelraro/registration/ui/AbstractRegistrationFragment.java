/*
 * Drives the shared part of a registration screen. onCreateView binds the fields and wires Next;
 * Next clears the shown errors, checks the form locally, then either hands off to the subclass or
 * counts a local error. Server outcomes come back through setEmailExistsError, showResErrors and
 * onActivityResult. These append messages to one TextView and mark fields, while getEmailSuggests
 * fills the suggestion list from the alternatives request. Each getAccountData call replaces the
 * cached AccountData and carries only its JWS over. The counters and flags only grow over the
 * fragment's life and are exposed to subclasses.
 */
package ru.pelraro.registration.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.mail.R;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.CompletionObserver;
import ru.pelraro.mailbox.cmd.ExecutorSelectors;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.registration.request.CheckEmailCmd;
import ru.pelraro.registration.request.GetAltEmailByNameCmd;
import ru.pelraro.util.LicenseLinks;
import ru.pelraro.widget.ErrorFieldLayout;

/**
 * The registration form's common part: the names and the login of the new mailbox, the list of
 * the form's errors, the free addresses that the server suggests and the "Next" button. "Next"
 * checks the form here first ({@link #isAccountDataValid()}); a valid form goes on to
 * {@link #processNextButtonClicked()}. The confirmation screen (request 211) ends the
 * registration: its result, the new account, is the registration's result. The host may name the
 * form's layout ({@link #ARG_LAYOUT}); it holds the fields of registration_fragment's ids.
 */
public abstract class AbstractRegistrationFragment extends Fragment {

    /** The argument naming the form's layout; without it the form is registration_fragment. */
    public static final String ARG_LAYOUT = "registration_layout";

    /**
     * The first character must be a letter or digit; after it, dots, underscores and hyphens are
     * allowed too. The whole string must match: "ivan.p" passes, while ".ivan" and "ivan@x" fail.
     */
    private static final Pattern LOGIN = Pattern.compile("[a-zA-Z0-9][a-zA-Z0-9._-]*");

    private EditText firstName;
    private EditText lastName;
    private EditText login;
    private ErrorFieldLayout firstNameField;
    private ErrorFieldLayout lastNameField;
    private ErrorFieldLayout loginField;
    private TextView errors;
    private LinearLayout suggestions;
    private ProgressDialog progress;
    /**
     * The AccountData that getAccountData built last; kept only so its JWS moves into the next
     * one.
     */
    private AccountData accountData;

    /**
     * Counts Next clicks, failed local checks and server error answers over the fragment's life;
     * nothing resets them.
     */
    private int localErrorsCount;
    private int serverErrorsCount;
    private int nextButtonClicksCount;
    /**
     * Each flag is set when an error of its kind first appears and is never cleared.
     */
    private boolean emailAlreadyExistsErrors;
    private boolean nameErrors;
    private boolean secondNameErrors;
    private boolean suggestedEmailClicked;
    /**
     * The login part of the suggestion chosen last, compared with the field by
     * isSuggestedEmailUsed.
     */
    private String suggestedLogin;

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An ARG_LAYOUT argument picks another layout. It must hold every id looked up below,
        // since most of these views are used without null checks.
        int layout = getArguments() == null ? R.layout.registration_fragment
                : getArguments().getInt(ARG_LAYOUT, R.layout.registration_fragment);
        View view = inflater.inflate(layout, container, false);
        firstName = view.findViewById(R.id.username);
        lastName = view.findViewById(R.id.last_name);
        login = view.findViewById(R.id.email);
        firstNameField = view.findViewById(R.id.first_name_field);
        lastNameField = view.findViewById(R.id.last_name_field);
        loginField = view.findViewById(R.id.login_field);
        errors = view.findViewById(R.id.errors);
        suggestions = view.findViewById(R.id.email_suggestions);
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            }
        });
        return view;
    }

    /** "Next": the form is checked here, then (when valid) by the server. */
    protected void onNextButtonClicked() {
        // The click is counted whether or not the form turns out valid.
        nextButtonClicksCount++;
        // Old messages and field marks are cleared first, so only this attempt's problems show.
        hideErrorContainer();
        hideErrorViews();
        if (isAccountDataValid()) {
            processNextButtonClicked();
        } else {
            localErrorsCount++;
        }
    }

    /** The names and the login: each must be given, the login of letters, digits, ".", "_" and "-". */
    protected boolean isAccountDataValid() {
        // Every check runs even after a failure, so all problems are listed at once: an empty
        // first name and an empty login add two messages.
        boolean valid = true;
        if (TextUtils.isEmpty(getFirstName())) {
            addError(getString(R.string.reg_err_first_name));
            firstNameField.setErrorState(true);
            nameErrors = true;
            valid = false;
        }
        if (TextUtils.isEmpty(getLastName())) {
            addError(getString(R.string.reg_err_last_name));
            lastNameField.setErrorState(true);
            secondNameErrors = true;
            valid = false;
        }
        if (TextUtils.isEmpty(getLogin())) {
            addError(getString(R.string.reg_err_login_empty));
            loginField.setErrorState(true);
            valid = false;
        } else if (!LOGIN.matcher(getLogin()).matches()) {
            addError(getString(R.string.reg_err_login_invalid));
            loginField.setErrorState(true);
            valid = false;
        }
        return valid;
    }

    protected abstract void processNextButtonClicked();

    /** The form's birthday, password and sex; a form without the field has none. */
    protected Calendar getBirthday() {
        return null;
    }

    protected String getPassword() {
        return null;
    }

    protected abstract String getDomain();

    protected AccountData.Sex getSex() {
        return null;
    }

    /** A password error of the server's answer; a form without a password lists it with the others. */
    protected void processPasswordError(ErrorValue error) {
        addError(getErrorMessage(null, error));
    }

    protected String getLogin() {
        // The login view alone is null-checked; with no such view the login is empty.
        return login == null ? "" : login.getText().toString().trim();
    }

    protected String getFirstName() {
        return firstName.getText().toString().trim();
    }

    protected String getLastName() {
        return lastName.getText().toString().trim();
    }

    /** The form's values as they are now; a device check (JWS) set on the data before stays with it. */
    protected AccountData getAccountData() {
        // Domain, password, sex and birthday come from the subclass hooks, so forms without those
        // fields pass null.
        AccountData data = new AccountData(getLogin(), getDomain(), getPassword(), getFirstName(), getLastName(), getSex(),
                getBirthday());
        if (accountData != null) {
            data.setJwsVerification(accountData.getJwsVerification());
        }
        // Each call replaces the cache. A JWS must be set on the returned object to survive the
        // next call.
        return accountData = data;
    }

    /** The check that the address is free, with the form's data. */
    protected CheckEmailCmd<CheckEmailCmd.Params> getCheckEmailCmd() {
        // Builds the data afresh, so the check uses the values typed at this moment.
        return new CheckEmailCmd<>(getLifecycleActivity(), new CheckEmailCmd.Params(getAccountData()));
    }

    /** The user agreement that the sign-up accepts. */
    protected String getAgreementUrl() {
        return LicenseLinks.from(getContext()).getLicenseUrl();
    }

    protected GetAltEmailByNameCmd<GetAltEmailByNameCmd.Params> getGetAltEmailByNameCmd() {
        return new GetAltEmailByNameCmd<>(getLifecycleActivity(), new GetAltEmailByNameCmd.Params(getAccountData()));
    }

    /** Asks the server for free addresses made of the names typed; they are offered below the login. */
    protected void getEmailSuggests() {
        // One non-empty name is enough to ask for suggestions.
        if (TextUtils.isEmpty(getFirstName()) && TextUtils.isEmpty(getLastName())) {
            return;
        }
        final GetAltEmailByNameCmd<GetAltEmailByNameCmd.Params> cmd = getGetAltEmailByNameCmd();
        cmd.execute(ExecutorSelectors.defaultSelector()).observe(Schedulers.mainThread(), new CompletionObserver<CommandStatus<?>>() {
            @Override
            public void onComplete() {
                // isAdded skips answers that arrive after the fragment has left its activity. Only
                // an OK status is used, so a failure leaves the old suggestions shown.
                if (isAdded() && cmd.getResult() instanceof CommandStatus.OK) {
                    setEmailSuggestions(((GetAltEmailByNameCmd.Result) cmd.getResult().getData()).getAlternatives());
                }
            }
        });
    }

    protected void setEmailSuggestions(List<String> emails) {
        // Shown suggestions are replaced, not appended to.
        suggestions.removeAllViews();
        for (final String email : emails) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.registration_suggestion_item, suggestions, false);
            item.setText(email);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmailSuggestClicked(email);
                }
            });
            suggestions.addView(item);
        }
        // An empty list hides the container, so an answer with no alternatives clears the earlier
        // ones from view.
        suggestions.setVisibility(emails.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** A suggested address was chosen: its login goes into the login field. */
    protected void onEmailSuggestClicked(String suggester) {
        suggestedEmailClicked = true;
        suggestedLogin = suggester.substring(0, suggester.indexOf('@'));
        // From here isSuggestedEmailUsed is true until the user edits the login.
        login.setText(suggestedLogin);
        loginField.setErrorState(false);
        suggestions.setVisibility(View.GONE);
    }

    /** The server holds the address already: the error shows at the login, with free addresses. */
    protected void setEmailExistsError(String error) {
        emailAlreadyExistsErrors = true;
        serverErrorsCount++;
        addError(error);
        loginField.setErrorState(true);
        // Asks for free addresses at once, so the user can pick one instead of the taken login.
        getEmailSuggests();
    }

    /** The error's text for the form's list, with the name of its field. */
    protected String getErrorMessage(String fieldName, ErrorValue error) {
        // Field "Login" and message "taken" give "Login: taken". The callers here pass null and
        // get the bare message.
        return TextUtils.isEmpty(fieldName) ? error.getMessage() : fieldName + ": " + error.getMessage();
    }

    /** An error of the server's answer: a password error marks the password, others go to the list. */
    protected void processError(ErrorValue error) {
        // Only an error whose field is "password" is routed apart. The default hook lists it like
        // the others; a subclass with a password field can mark that field instead.
        if ("password".equals(error.getField())) {
            processPasswordError(error);
        } else {
            addError(getErrorMessage(null, error));
        }
    }

    /** The errors (ErrorValue) of the server's answer, in place of those shown. */
    protected void showResErrors(List<?> list) {
        // Clears the message list first; field marks set earlier stay.
        hideErrorContainer();
        for (Object error : list) {
            // Each element is cast to ErrorValue; an element of another type throws
            // ClassCastException.
            processError((ErrorValue) error);
        }
    }

    protected void addError(String error) {
        CharSequence shown = errors.getText();
        // Messages are joined one per line: "A" then "B" shows A and B on two lines.
        errors.setText(TextUtils.isEmpty(shown) ? error : shown + "\n" + error);
        showErrors();
    }

    protected void showErrors() {
        errors.setVisibility(View.VISIBLE);
    }

    protected void hideErrorContainer() {
        // Null before onCreateView has bound the view.
        if (errors != null) {
            errors.setText(null);
            errors.setVisibility(View.GONE);
        }
    }

    protected void hideErrorViews() {
        firstNameField.setErrorState(false);
        lastNameField.setErrorState(false);
        loginField.setErrorState(false);
    }

    protected void startProgress() {
        // The final false makes the dialog not cancelable, so back and outside taps don't close
        // it; stopProgress must be called.
        progress = ProgressDialog.show(getLifecycleActivity(), null, getString(R.string.reg_progress), true, false);
    }

    protected void stopProgress() {
        // A second call does nothing, since the field is cleared.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** The form's account goes to the confirmation screen. */
    protected void putExtrasInConfirmationIntent(Intent intent) {
        // Goes through getAccountData, so the cache is replaced and the JWS carried over.
        intent.putExtra("account_data", getAccountData());
    }

    /**
     * The registration is confirmed: the new account is the registration's result. A confirmation
     * that the server refused brings its errors ("errors") back to the form.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, and does nothing when the fragment has no activity.
        if (requestCode != 211 || getLifecycleActivity() == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The confirmation's own result Intent is passed up unchanged as the activity's
            // result.
            getLifecycleActivity().setResult(Activity.RESULT_OK, data);
            getLifecycleActivity().finish();
        } else if (data != null && data.getSerializableExtra("errors") instanceof List) {
            incServerErrorsCount();
            showResErrors((List<ErrorValue>) data.getSerializableExtra("errors"));
        }
    }

    protected int getLocalErrorsCount() {
        return localErrorsCount;
    }

    protected int getServerErrorsCount() {
        return serverErrorsCount;
    }

    protected void incServerErrorsCount() {
        serverErrorsCount++;
    }

    protected int getNextButtonClicksCount() {
        return nextButtonClicksCount;
    }

    protected boolean hasEmailAlreadyExistsErrors() {
        return emailAlreadyExistsErrors;
    }

    protected boolean hasNameErrors() {
        return nameErrors;
    }

    protected boolean hasSecondNameErrors() {
        return secondNameErrors;
    }

    protected boolean isSuggestedEmailClicked() {
        return suggestedEmailClicked;
    }

    /** Whether the login is still the one of the suggestion chosen. */
    protected boolean isSuggestedEmailUsed() {
        // False when no suggestion was chosen, or once the login no longer equals it after the
        // trim.
        return suggestedLogin != null && suggestedLogin.equals(getLogin());
    }
}
