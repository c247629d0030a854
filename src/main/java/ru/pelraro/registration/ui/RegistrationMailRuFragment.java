/*
 * Drives a form for registering a new email account: a login with a domain picked from a spinner,
 * a password, a gender choice and a birthday, on top of the shared form handling in
 * AbstractRegistrationFragment. onCreateView wires the widgets, validators and listeners, and
 * isAccountDataValid adds gender and password checks to the base checks. processNextButtonClicked
 * starts a CheckEmailCmd. If the address is free, startConfirmationActivity launches the
 * confirmation screen with request code 211, and onActivityResult records whether that screen
 * finished registration and which confirmation action to offer next. The host activity supplies
 * the preset domain, the preset login and the feature flags through RegistrationSetup, and the
 * gender is guessed from the first name as it is typed.
 */
package ru.pelraro.registration.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ru.pelraro.resources.ArrayRes;
import ru.pelraro.resources.DrawableResources;
import ru.pelraro.resources.StringRes;
import ru.pelraro.resources.IdRes;
import ru.pelraro.resources.StyleRes;
import ru.pelraro.auth.AnalyticsProvider;
import ru.pelraro.auth.Analytics;
import ru.pelraro.auth.BundleUtils;
import ru.pelraro.ui.dialogs.AlertDialogParams;
import ru.pelraro.ui.dialogs.AlertDialogFactory;
import ru.pelraro.ui.dialogs.DatePickerAlertDialog;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.CompletionObserver;
import ru.pelraro.mailbox.cmd.ExecutorSelectors;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.registration.request.CheckEmailCmd;
import ru.pelraro.registration.request.GetAltEmailByNameCmd;
import ru.pelraro.registration.validator.GenderValidator;
import ru.pelraro.registration.validator.PasswordValidator;
import ru.pelraro.uikit.view.FontEditText;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.ConfigurationUtils;
import ru.pelraro.utils.GmsUtils;
import ru.pelraro.widget.DateEditor;
import ru.pelraro.widget.RegCheckRadioGroup;
import ru.pelraro.widget.ErrorFieldLayout;

/**
 * Acts as the CheckResultListener for both the password and gender ValueCheckers, so their
 * validation messages arrive in onValueValidationError.
 */
@LogConfig(logLevel = Level.V, logTag = "RegistrationMailRuFragment")
public class RegistrationMailRuFragment extends AbstractRegistrationFragment implements ValueChecker.CheckResultListener {
    /**
     * Intent extra keys set in startConfirmationActivity: whether the chosen domain equals the
     * internet_ru_domain string, and whether the host's preset domain does.
     */
    public static final String IS_INTERNET_RU_DOMAIN = "isInternetRu";
    public static final String IS_INTERNET_RU_FROM_DEEPLINK = "isInternetRuFromDeeplink";
    private DomainsAdapter mDomainAdapter;
    private Spinner mDomains;
    private EditText mPassword;
    private ErrorFieldLayout mViewPassword;
    private RegCheckRadioGroup mGender;
    private ErrorFieldLayout mViewGender;
    private DateEditor mBirthDay;

    /**
     * Starts as the current date and time; onCreateView rolls it back by one year, and from then
     * on it bounds both the date picker and the check in mDialogListener.
     */
    private final GregorianCalendar mMaxDate = new GregorianCalendar();
    /**
     * Confirmation action passed to the confirmation screen; set to "confirmation_code_action" in
     * onCreateView and replaced by the returned "confirmation_action" extra when that screen ends
     * with RESULT_CANCELED and data.
     */
    private String mCurAction;
    /**
     * Set to true only when a gender check fails and never reset here, so it is reported in the
     * sign-up analytics; mBirthDayWasChosen likewise turns true only when a picked date is
     * accepted.
     */
    private boolean mHasGenderErrors = false;
    private boolean mBirthDayWasChosen = false;

    /**
     * Case-insensitive exact match: for example, "ANNA" matches an entry "anna" but "Ann" does
     * not; an empty array gives false.
     */
    private boolean containsName(String[] names, String name) {
        final String lowerName = name.toLowerCase();
        for (String n : names) {
            if (n.toLowerCase().equals(lowerName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses between two resource lists. The extended list needs a security condition (GMS
     * present, or the security flag off) and also a reason to offer it (the registration flag on,
     * or the preset domain equal to internet_ru_domain). Example: with no GMS, the security flag
     * on and that domain preset, the basic list is returned and the GMS-not-found alert is shown,
     * and each call made in that state shows the alert again.
     */
    private String[] getDomainList() {
        String[] domains = getResources().getStringArray(ArrayRes.domains);
        RegistrationSetup setup = ((RegistrationSetup) getLifecycleActivity());
        String preselectedDomain = setup.getPreselectedDomain();
        boolean isGmsAvailable = GmsUtils.isGmsAvailable(getContext());
        boolean isInternetRuSecurityEnabled = setup.isInternetRuSecurityEnabled();
        boolean isInternetRuRegistrationEnabled = setup.isInternetRuRegistrationEnabled();
        boolean isFromInternetRuDeeplink = preselectedDomain != null && preselectedDomain.equals(getResources().getString(StringRes.internet_ru_domain));
        // The extended list is offered only when its security requirements can be met
        if ((isGmsAvailable || !isInternetRuSecurityEnabled)
                && (isInternetRuRegistrationEnabled || isFromInternetRuDeeplink)) {
            domains = getResources().getStringArray(ArrayRes.domains_with_internet_ru);
        }
        if (!isGmsAvailable && isFromInternetRuDeeplink && isInternetRuSecurityEnabled) {
            showAlertGmsNotFound();
        }
        return domains;
    }

    @Override
    protected Calendar getBirthday() {
        return mBirthDay.getDate();
    }

    /**
     * Copies only the year, month and day into a fresh calendar, so the time of day is the current
     * one rather than the source's.
     */
    protected void setBirthday(Calendar calendar) {
        GregorianCalendar datetime = new GregorianCalendar();
        datetime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        datetime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        datetime.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        mBirthDay.setDate(datetime);
    }

    private boolean hasGenderErrors() {
        return mHasGenderErrors;
    }

    private boolean isBirthDayChosen() {
        return mBirthDayWasChosen;
    }

    private Analytics getAnalytics() {
        return AnalyticsProvider.getAnalytics(getContext());
    }

    private void showAlertGmsNotFound() {
        AlertDialogParams.Builder builder = new AlertDialogParams.Builder(getContext());
        builder.title = getString(StringRes.gms_not_found_title);
        builder.message = getString(StringRes.gms_not_found_message);
        AlertDialogFactory alertDialog = new AlertDialogFactory();
        alertDialog.create(StyleRes.alert_dialog, builder).show();
    }

    /**
     * Any other value, including null, leaves the radio group as it is.
     */
    protected void setSex(AccountData.Sex sex) {
        if (sex == AccountData.Sex.MAN) {
            ((RadioButton) mGender.findViewById(IdRes.gender_male)).setChecked(true);
        } else if (sex == AccountData.Sex.WOMAN) {
            ((RadioButton) mGender.findViewById(IdRes.gender_female)).setChecked(true);
        }
    }

    /**
     * Called on every change to the first name. Names shorter than two characters are ignored, a
     * male match wins over a female one, and no match leaves the current choice unchanged.
     * Checking a button fires mGenderChangeListener, which clears the gender error.
     */
    private void setSexByName(String name) {
        if (name.length() >= 2) {
            String[] maleNames = getResources().getStringArray(ArrayRes.male_names);
            String[] femaleNames = getResources().getStringArray(ArrayRes.female_names);
            if (containsName(maleNames, name)) {
                ((RadioButton) mGender.findViewById(IdRes.gender_male)).setChecked(true);
            } else if (containsName(femaleNames, name)) {
                ((RadioButton) mGender.findViewById(IdRes.gender_female)).setChecked(true);
            }
        }
    }

    @Override
    protected void setEmailSuggestions(List<String> emails) {
        List<String> filtered = new ArrayList<>();
        String[] domains = getDomainList();
        for (String email : emails) {
            for (String domain : domains) {
                if (email.contains(domain)) {
                    filtered.add(email);
                    break;
                }
            }
        }
        super.setEmailSuggestions(filtered);
    }

    /**
     * Opens the picker on the date currently held by the editor.
     */
    private final View.OnClickListener mOnBirthdayClick = v -> {
        Calendar calendar = mBirthDay.getDate();
        showDatePickerDialog(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    };

    /**
     * Accepts a picked date only if it is strictly before mMaxDate, which still carries the
     * current time of day; otherwise it shows invalid_birthday and keeps the previous date.
     */
    DatePickerAlertDialog.OnDateSetListener mDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        if (calendar.before(mMaxDate)) {
            mBirthDay.setDate(calendar);
            mBirthDayWasChosen = true;
        } else {
            Toast.makeText(getLifecycleActivity(), StringRes.invalid_birthday, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The dialog itself is the click listener for both buttons, so DatePickerAlertDialog decides
     * what OK and Cancel do.
     */
    protected void showDatePickerDialog(int year, int month, int day) {
        DatePickerAlertDialog dialog = new DatePickerAlertDialog(getLifecycleActivity(), mDialogListener, year, month, day);
        dialog.getPicker().setMaxDate(mMaxDate.getTimeInMillis());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getLifecycleActivity().getString(android.R.string.ok),
                dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getLifecycleActivity().getString(android.R.string.cancel),
                dialog);
        dialog.show();
    }

    /**
     * Checked sets no transformation, so the text shows plainly; unchecked restores
     * PasswordTransformationMethod. The cursor position is read first and restored afterwards
     * because swapping the transformation method moves it, and updateTypeface is called last on
     * the FontEditText.
     */
    private final CompoundButton.OnCheckedChangeListener showPasswordListener = (buttonView, isChecked) -> {
        FontEditText editText = (FontEditText) getView().findViewById(IdRes.password);
        int selection = editText.getSelectionStart();
        editText.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
        editText.setSelection(selection);
        editText.updateTypeface();
        getAnalytics().registrationViewPassword(isChecked);
    };

    /**
     * Acts only on gaining focus: it refreshes the email suggestions and clears the shared error
     * area and the password's error mark.
     */
    private final View.OnFocusChangeListener mPasswordFocusListener = (v, hasFocus) -> {
        if (hasFocus) {
            getEmailSuggests();
            hideErrorContainer();
            mViewPassword.setErrorState(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter must be set before setDomain, which searches it. The preset login is written
        // before getLogin() is handed to the password validator; setLogin is called only here, so
        // the validator gets the login as it stands at this point.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mCurAction = "confirmation_code_action";
        mDomains = (Spinner) v.findViewById(IdRes.domains);
        EditText mLogin = (EditText) v.findViewById(IdRes.login);
        String[] domains = getDomainList();
        String presetDomain = ((RegistrationSetup) getLifecycleActivity()).getPreselectedDomain();
        String presetLogin = ((RegistrationSetup) getLifecycleActivity()).getPreselectedLogin();
        mDomainAdapter = new DomainsAdapter(getLifecycleActivity(), android.R.layout.simple_spinner_item,
                android.R.id.text1, domains);
        mDomains.setAdapter(mDomainAdapter);
        // Tells the adapter which row is selected so it can track the current choice.
        mDomains.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mDomainAdapter.setSelectedItemPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The preset domain comes without "@", while the spinner entries carry it; an unknown
        // domain leaves the selection unchanged.
        if (!TextUtils.isEmpty(presetDomain)) {
            setDomain("@" + presetDomain);
        }
        if (!TextUtils.isEmpty(presetLogin)) {
            mLogin.setText(presetLogin);
        }

        mBirthDay = (DateEditor) v.findViewById(IdRes.birthday);
        // The latest selectable birthday is one year before today
        mMaxDate.roll(Calendar.YEAR, -1);
        // The birthday editor may be absent from the layout, in which case no click listener or
        // initial date is set.
        if (mBirthDay != null) {
            mBirthDay.setOnClickListener(mOnBirthdayClick);
            mBirthDay.setDate(mMaxDate);
        }

        CheckBox passwordVisibility = (CheckBox) v.findViewById(IdRes.show_password);
        // The show-password checkbox is optional in the layout.
        if (passwordVisibility != null) {
            passwordVisibility.setOnCheckedChangeListener(showPasswordListener);
        }
        mViewPassword = (ErrorFieldLayout) v.findViewById(IdRes.password_field);
        mPassword = (EditText) v.findViewById(IdRes.password);
        mPassword.setOnFocusChangeListener(mPasswordFocusListener);
        mPassword.addTextChangedListener(mPasswordWatcher);
        mPassword.setOnEditorActionListener(mOnEditorActionListener);
        PasswordValidator passwordValidator = new PasswordValidator(ConfigurationUtils.getPasswordConfig(getLifecycleActivity()));
        passwordValidator.setLogin(getLogin());
        ((Checkable) mPassword).setValueChecker(new ValueChecker<>(passwordValidator, this));
        // Enter in the login field moves focus to that field's next-focus-down view.
        mLogin.setOnKeyListener(mOnNextKeyListener);

        ((EditText) v.findViewById(IdRes.first_name)).addTextChangedListener(mNameWatcher);
        mViewGender = (ErrorFieldLayout) v.findViewById(IdRes.gender_field);
        mGender = ((RegCheckRadioGroup) v.findViewById(IdRes.gender));
        // The gender group reports validation results through this fragment, as the password field
        // does.
        mGender.setValueChecker(new ValueChecker<>(new GenderValidator(), this));
        mGender.setOnCheckedChangeListener(mGenderChangeListener);
        ((RadioButton) v.findViewById(IdRes.gender_male)).setButtonDrawable(getContext().getDrawable(
                DrawableResources.gender_male_button));
        ((RadioButton) v.findViewById(IdRes.gender_female)).setButtonDrawable(getContext().getDrawable(
                DrawableResources.gender_female_button));
        return v;
    }

    /**
     * Any new selection clears the gender error mark and the shared error area.
     */
    private final RadioGroup.OnCheckedChangeListener mGenderChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mViewGender.setErrorState(false);
            hideErrorContainer();
        }
    };

    /**
     * Consumes only Enter key-down events, and does so even when there is no next view. The focus
     * request is posted so that it runs after the current key event has been dispatched.
     */
    View.OnKeyListener mOnNextKeyListener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            int nextId = v.getNextFocusDownId();
            if (nextId != View.NO_ID) {
                final View view = getView().findViewById(nextId);
                if (view != null) {
                    view.post(() -> view.requestFocus());
                }
            }
            return true;
        }
        return false;
    };

    /**
     * Unspecified, Done and Next actions all submit the form; any other action returns false and
     * is left to default handling.
     */
    private final TextView.OnEditorActionListener mOnEditorActionListener = (v, actionId, event) -> {
        switch (actionId) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_NEXT:
                onNextButtonClicked();
                return true;
            default:
                break;
        }
        return false;
    };

    /**
     * Any edit to the password hides the shared error area.
     */
    private final TextWatcher mPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            hideErrorContainer();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    private final TextWatcher mNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            setSexByName(charSequence.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Both checks run even after one fails, so each field's error mark is refreshed on every call.
     * A gender failure also sets the analytics flag, and a password failure logs a local-validator
     * error.
     */
    @Override
    protected boolean isAccountDataValid() {
        boolean valid = super.isAccountDataValid();
        if (mGender.checkValue()) {
            mViewGender.setErrorState(false);
        } else {
            mViewGender.setErrorState(true);
            mHasGenderErrors = true;
            valid = false;
        }
        if (((Checkable) mPassword).checkValue()) {
            mViewPassword.setErrorState(false);
        } else {
            passwordValidatorFailed();
            valid = false;
        }
        return valid;
    }

    private void passwordValidatorFailed() {
        mViewPassword.setErrorState(true);
        getAnalytics().registrationError("password_local_validator_failed", "Registration");
    }

    /**
     * Handles a server-side password error: the message is built from the field's name and the
     * error and added to the list, and it is reported as a remote-validator failure, separate from
     * passwordValidatorFailed.
     */
    @Override
    protected void processPasswordError(ErrorValue error) {
        addError(getErrorMessage(mViewPassword.getFieldName(), error));
        mViewPassword.setErrorState(true);
        getAnalytics().registrationError("password_remote_validator_failed", "Registration");
    }

    @Override
    protected String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    protected void processNextButtonClicked() {
        // The progress shown here is stopped in the CheckEmailCmd completion inside
        // startCreatingAccount.
        startProgress();
        startCreatingAccount();
        getAnalytics().registrationLocalChecksPassed();
    }

    protected boolean mRegistrationFinished = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 211 is the request code used in startConfirmationActivity. RESULT_OK or result code 2
        // marks registration as finished; code 2 is also passed on as the host activity's result,
        // and the host then finishes.
        if (requestCode == 211) {
            mRegistrationFinished = (resultCode == Activity.RESULT_OK || resultCode == 2);
            if (resultCode == 2) {
                getLifecycleActivity().setResult(resultCode);
                getLifecycleActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, a RESULT_CANCELED (0) reply that carries data updates
        // mCurAction for the next launch.
        if (requestCode == 211 && resultCode == 0
                && data != null) {
            mCurAction = data.getStringExtra("confirmation_action");
        }
    }

    /**
     * Builds an intent restricted to this app's package, carrying mCurAction and the two domain
     * flags. For example, picking the internet_ru_domain entry while another domain was preset
     * gives IS_INTERNET_RU_DOMAIN true and IS_INTERNET_RU_FROM_DEEPLINK false. The host's
     * authenticator response and proxy restore params are copied over,
     * putExtrasInConfirmationIntent adds more extras, and the sign-up analytics event is sent once
     * the activity is started.
     */
    protected void startConfirmationActivity() {
        String mailRuDomain = getResources().getString(StringRes.internet_ru_domain);
        String presetDomain = ((RegistrationSetup) getLifecycleActivity()).getPreselectedDomain();
        boolean isInternetRu = getDomain().equals(mailRuDomain);
        boolean isInternetRuFromDeeplink = presetDomain != null && presetDomain.equals(mailRuDomain);
        final Intent ci = new Intent(getString(StringRes.action_registration_confirmation))
                .setPackage(getLifecycleActivity().getPackageName())
                .putExtra("confirmation_action", mCurAction)
                .putExtra(IS_INTERNET_RU_DOMAIN, isInternetRu)
                .putExtra(IS_INTERNET_RU_FROM_DEEPLINK, isInternetRuFromDeeplink);
        Intent activityIntent = getLifecycleActivity().getIntent();
        Bundle activityExtras = activityIntent.getExtras();
        String ARG_ACCOUNT_AUTHENTICATOR_RESPONSE = "accountAuthenticatorResponse";
        BundleUtils.copyParcelableExtra(ci, activityExtras, ARG_ACCOUNT_AUTHENTICATOR_RESPONSE);
        String PROXY_AUTH_RESTORE_PARAMS = "proxy_auth_restore_params";
        BundleUtils.copyExtra(ci, activityExtras, PROXY_AUTH_RESTORE_PARAMS);
        putExtrasInConfirmationIntent(ci);
        startActivityForResult(ci, 211);
        getAnalytics().registrationSignUp(getLocalErrorsCount(), getServerErrorsCount(), getNextButtonClicksCount(),
                hasEmailAlreadyExistsErrors(), hasNameErrors(), hasSecondNameErrors(), hasGenderErrors(),
                isSuggestedEmailClicked(), isSuggestedEmailUsed(), isBirthDayChosen());
    }

    @Override
    protected void hideErrorViews() {
        super.hideErrorViews();
        mViewPassword.setErrorState(false);
    }

    @Override
    public void onValueValidationError(String error) {
        addError(error);
    }

    @Override
    protected void onEmailSuggestClicked(String suggester) {
        super.onEmailSuggestClicked(suggester);
        setDomain("@" + suggester.split("@")[1]);
        if (mPassword != null) {
            mPassword.requestFocus();
        }
    }

    /**
     * Exact, case-sensitive match that includes the leading "@"; with no match the spinner keeps
     * its current selection.
     */
    protected void setDomain(String domain) {
        for (int i = 0; i < mDomainAdapter.getCount(); i++) {
            if (domain.equals(mDomainAdapter.getItem(i))) {
                mDomains.setSelection(i);
                break;
            }
        }
    }

    /**
     * CLEAR mode makes the spinner background draw fully transparent, so it no longer shows once
     * the spinner is disabled.
     */
    protected void disableDomain() {
        mDomains.setEnabled(false);
        mDomains.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Runs CheckEmailCmd on the default executor and handles completion on the main thread; the
     * isAdded check drops the result if the fragment was detached in the meantime. Only an OK
     * status whose data reports an existing email stops the flow with email_already_exists. Every
     * other status, errors included, goes on to the confirmation screen.
     */
    protected void startCreatingAccount() {
        final CheckEmailCmd.Params params = new CheckEmailCmd.Params(getAccountData());
        final CheckEmailCmd cmd = new CheckEmailCmd<>(getLifecycleActivity(), params);
        cmd.execute(ExecutorSelectors.defaultSelector()).observe(Schedulers.mainThread(), new CompletionObserver<CommandStatus<?>>() {
            @Override
            public void onComplete() {
                if (!isAdded()) {
                    return;
                }
                stopProgress();
                CommandStatus<?> mailRuResult = (CommandStatus<?>) cmd.getResult();
                if (mailRuResult instanceof CommandStatus.OK && ((GetAltEmailByNameCmd.Result) mailRuResult.getData()).isEmailExist()) {
                    setEmailExistsError(getString(StringRes.email_already_exists));
                } else {
                    startConfirmationActivity();
                }
            }
        });
    }

    @Override
    protected String getDomain() {
        String domain = mDomainAdapter.getItem(mDomains.getSelectedItemPosition());
        // Removes the leading "@" from the spinner entry, e.g. "@pelraro.ru" becomes "pelraro.ru".
        return domain.substring(1, domain.length());
    }

    @Override
    protected AccountData.Sex getSex() {
        // Returns null when neither gender button is checked.
        if (mGender.getCheckedRadioButtonId() == IdRes.gender_male) {
            return AccountData.Sex.MAN;
        } else if (mGender.getCheckedRadioButtonId() == IdRes.gender_female) {
            return AccountData.Sex.WOMAN;
        } else {
            return null;
        }
    }

    @Override
    protected void hideErrorContainer() {
        super.hideErrorContainer();
    }

    /**
     * Must be implemented by the host activity, since the fragment casts getLifecycleActivity() to
     * it in getDomainList, onCreateView and startConfirmationActivity.
     */
    public interface RegistrationSetup {
        String getPreselectedDomain();

        String getPreselectedLogin();

        boolean isInternetRuSecurityEnabled();

        boolean isInternetRuRegistrationEnabled();
    }

}
