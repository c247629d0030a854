/*
 * Drives a multi-step account deletion screen: the user confirms in a dialog, the server sends a
 * confirmation code, and typing a code of the expected length sends it for verification. Each
 * server call is wrapped in a FragmentAccessEvent that issues the request, shows a loading dialog,
 * and supplies a listener that updates the fragment's fields and moves it to the next Stage. The
 * current Stage, the registration token, the code length and the wait delay are saved to and
 * restored from the instance-state bundle, so the screen resumes at the same step after
 * recreation. When the countdown of a waiting stage ends, the screen offers a phone call and later
 * a link to support. On success it logs out the account and finishes the activity.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.my.mail.R;

import java.io.Serializable;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.view.TextViewHelper;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.RequestError;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.SplashScreenActivity;
import ru.pelraro.ui.BackgroundLoader;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.ConfirmationDialog;
import ru.pelraro.ui.dialogs.FolderSelectionDialog;
import ru.pelraro.ui.dialogs.LoadingDialogFactory;
import ru.pelraro.ui.dialogs.LoadingProgressDialog;
import ru.pelraro.ui.fragments.view.CounterTextView;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.notifier.Notifier;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.Locator;

@LogConfig(logLevel = Level.D, logTag = "DeleteAccountFragment")
public class DeleteAccountFragment extends BaseMailboxFragment implements FolderSelectionDialog.ResultListener {

    // Screen states of the deletion flow; kept in the saved instance state.
    private static abstract class Stage implements Serializable {
        /**
         * Sets the visibility of the fragment's views and the counter text for this step; the
         * fragment's views must already be inflated, since every subclass reads them directly.
         */
        abstract void showStage(DeleteAccountFragment fragment);

        /**
         * With show true, only the delete view is visible; with false, the code entry layout is
         * shown instead. Both extra panels are always hidden here, so stages that need the call or
         * support panel must make it visible again after this call.
         */
        void showDeleteAccountBtn(DeleteAccountFragment fragment, boolean show) {
            fragment.deleteAccountView.setVisibility(show ? View.VISIBLE : View.GONE);
            fragment.codeLayout.setVisibility(show ? View.GONE : View.VISIBLE);
            fragment.requestCallView.setVisibility(View.GONE);
            fragment.contactSupportView.setVisibility(View.GONE);
        }
    }

    /**
     * Initial and reset step: only the delete button shows, the countdown is stopped and the
     * keyboard is closed.
     */
    private static class DeleteAccountStage extends Stage {

        private static final long serialVersionUID = -4552095049058621667L;

        @Override
        public void showStage(DeleteAccountFragment fragment) {
            showDeleteAccountBtn(fragment, true);
            TextViewHelper.setText(fragment.infoCounter, R.string.delete_account_info);
            fragment.infoCounter.stopCounter();
            fragment.hideKeyboard();
        }
    }

    /**
     * Step after a code has been requested: the code field is shown and a countdown runs, and when
     * it ends the screen moves to RequestCallStage.
     */
    private static class CodeWaitStage extends Stage {

        private static final long serialVersionUID = -7476520035075560021L;

        /**
         * Replaces the counter text and completion listener each time, but starts the countdown
         * only if it is not already running. Showing the stage again therefore does not reset a
         * countdown that is in progress. The length passed is codeWait, the delay from the last
         * token response.
         */
        protected void handleCount(DeleteAccountFragment fragment, int infoMsgId, CounterTextView.OnCounterCompleteListener listener) {
            fragment.infoCounter.setCounterText(fragment.getString(infoMsgId));
            fragment.infoCounter.setOnCompleteListener(listener);
            boolean isWaiting = fragment.infoCounter.getStatus() == CounterTextView.Status.RUNNING;
            if (!isWaiting) {
                fragment.infoCounter.startCounter(fragment.codeWait);
            }
        }

        @Override
        public void showStage(DeleteAccountFragment fragment) {
            showDeleteAccountBtn(fragment, false);
            handleCount(fragment, R.string.code_wait, fragment.codeCompleteListener);
        }
    }

    /**
     * Shown after the code countdown ends; keeps the code field visible and adds the request-call
     * panel.
     */
    private static class RequestCallStage extends Stage {
        private static final long serialVersionUID = -3162047551192991637L;

        @Override
        public void showStage(DeleteAccountFragment fragment) {
            showDeleteAccountBtn(fragment, false);
            fragment.requestCallView.setVisibility(View.VISIBLE);
            TextViewHelper.setText(fragment.infoCounter, R.string.request_call_info);
        }
    }

    /**
     * Extends CodeWaitStage only to reuse handleCount, with different text and a listener that
     * leads to ContactSupportStage.
     */
    private static class RequestCallWaitStage extends CodeWaitStage {
        private static final long serialVersionUID = 7562809252635389582L;

        @Override
        public void showStage(DeleteAccountFragment fragment) {
            showDeleteAccountBtn(fragment, false);
            handleCount(fragment, R.string.request_call_wait, fragment.requestCallCompleteListener);
        }
    }

    /**
     * Final fallback step, reached when the call countdown ends; shows the support panel.
     */
    private static class ContactSupportStage extends Stage {
        private static final long serialVersionUID = 5668974520624313973L;

        @Override
        public void showStage(DeleteAccountFragment fragment) {
            showDeleteAccountBtn(fragment, false);
            fragment.contactSupportView.setVisibility(View.VISIBLE);
            TextViewHelper.setText(fragment.infoCounter, R.string.contact_support_info);
        }
    }

    /** The length of the server's confirmation codes; its answer gives the session and the wait only. */
    private static final int CODE_LENGTH = 6;

    private View deleteAccountView;
    private CounterTextView infoCounter;
    private View codeLayout;
    private EditText codeText;
    private View requestCallView;
    private View contactSupportView;

    // Sends the code for confirmation as soon as the expected length is typed.
    private final TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // codeLength stays 0 until a token response arrives, so typing before then sends
            // nothing. With codeLength 6, typing "12345" does nothing, and the sixth digit sends
            // "123456". A pasted "1234567" has length 7, which is at least 6, so all seven
            // characters are sent.
            if (codeLength > 0 && s.length() >= codeLength) {
                verifyCode(s.toString());
                // Clearing re-runs this watcher with length 0, which fails the check, so it does
                // not recurse into another verify.
                s.clear();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    private View deleteAccountButton;
    private View requestCallButton;
    private View contactSupportButton;

    private AccountManager accountManager;
    /**
     * Current step of the flow; it is set before every showStage call and is what
     * onSaveInstanceState stores.
     */
    private Stage stage;
    /**
     * Token returned with the last code or call request; both confirmation and the call request
     * send it back to the server.
     */
    private String regTokenId;
    /**
     * Expected code length; it is 0 until the first successful token response and then
     * CODE_LENGTH.
     */
    private int codeLength;
    /**
     * Delay from the last token response, used as the countdown length by the waiting stages.
     */
    private int codeWait;
    private MailContentService dataManager;
    /**
     * Read from the activity intent in bindAccountInfo during onCreateView; every server call and
     * the logout use it.
     */
    private String accountLogin;
    /**
     * Application context, kept so openLogoutScreen can still start an activity after this
     * fragment's activity has finished.
     */
    private Context appContext;

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDeleteDialog();
        }
    };

    private View.OnClickListener requestCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestCall();
        }
    };

    private View.OnClickListener supportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(WriteActivity.makeIntent(getLifecycleActivity(), R.string.action_feedback));
            MailAppDependencies.analytics(getContext()).onSupportButtonClick();
        }
    };

    /**
     * Runs when the code countdown ends and advances the screen to offering a phone call.
     */
    private CounterTextView.OnCounterCompleteListener codeCompleteListener = new CounterTextView.OnCounterCompleteListener() {
        @Override
        public void onComplete() {
            stage = new RequestCallStage();
            stage.showStage(DeleteAccountFragment.this);
        }
    };

    /**
     * Runs when the call countdown ends and advances the screen to the support step.
     */
    private CounterTextView.OnCounterCompleteListener requestCallCompleteListener = new CounterTextView.OnCounterCompleteListener() {
        @Override
        public void onComplete() {
            stage = new ContactSupportStage();
            stage.showStage(DeleteAccountFragment.this);
        }
    };

    /**
     * Shows the caller's own message and returns false when there is no connection; the callers
     * then skip the request and its analytics event.
     */
    private boolean checkNetworkAvailable(int errorRes) {
        if (!ConnectionChecker.hasConnection(getLifecycleActivity())) {
            Notifier.from(getContext()).builder().message(errorRes).build().show();
            return false;
        }
        return true;
    }

    /**
     * Asks the server to deliver the code by phone call, reusing the regTokenId from the earlier
     * code request.
     */
    private void requestCall() {
        if (!checkNetworkAvailable(R.string.no_internet_request_call)) {
            return;
        }
        getAccessProcessor().process(new RequestCallEvent(this));
        MailAppDependencies.analytics(getContext()).requestMakeCall();
    }

    /**
     * Called from the text watcher with the full typed code; without a connection the typed code
     * is already cleared and nothing is sent.
     */
    private void verifyCode(String confirmCode) {
        if (!checkNetworkAvailable(R.string.no_internet_delete_account_confirm)) {
            return;
        }
        getAccessProcessor().process(new VerifyCodeEvent(this, confirmCode));
    }

    /**
     * Sends the typed code, together with the login and token, to confirm the deletion.
     */
    private static class VerifyCodeEvent extends FragmentAccessEvent<DeleteAccountFragment, MailContentService.DeleteAccountConfirmListener> {

        private static final long serialVersionUID = 7265814348663981031L;

        private final String mCode;

        protected VerifyCodeEvent(DeleteAccountFragment fragment, String code) {
            super(fragment);
            mCode = code;
        }

        /**
         * Passes itself as the listener to the data manager and then shows the loading dialog,
         * which the handler's callbacks close.
         */
        @Override
        public void access(ContentHolder ch) throws AccessibilityException {
            DeleteAccountFragment f = getOwnerOrThrow();
            MailContentService ds = getDataManagerOrThrow();

            ds.confirmDeleteAccount(ch, f.getLogin(), f.getRegTokenId(), mCode, this);
            f.showLoadingDialog();
        }

        @Override
        protected MailContentService.DeleteAccountConfirmListener getCallHandler(final DeleteAccountFragment fragment) {
            return new MailContentService.DeleteAccountConfirmListener() {
                @Override
                public void onRequestError(RequestError error) {
                    fragment.hideLoadingDialog();

                    // Emptying the field lets the user type a new code; the watcher ignores the
                    // empty text.
                    fragment.codeText.setText(null);
                    fragment.showRequestError(error);

                    // Only ATTEMPTS_EXCEEDED ends the attempt and returns to the delete button.
                    // Any other error leaves the current stage and its countdown in place, so the
                    // user can retype.
                    boolean canRetry = error.getType() != RequestError.Type.ATTEMPTS_EXCEEDED;
                    if (!canRetry) {
                        fragment.stage = new DeleteAccountStage();
                        fragment.stage.showStage(fragment);
                    }
                }

                @Override
                public void onSuccess() {
                    fragment.hideLoadingDialog();
                    fragment.onAccountDeleted();

                }
            };
        }
    }

    /**
     * Shows the result, starts the logout of the deleted account and finishes the activity without
     * waiting for the logout callback.
     */
    private void onAccountDeleted() {
        Toast.makeText(getLifecycleActivity(), R.string.account_deleted, Toast.LENGTH_LONG)
                .show();
        MailboxProfile profile = dataManager.getMailboxProfile(accountLogin);
        // The logout screen is opened only when allAccounts is false. The callback uses appContext
        // and a new task because the activity may already be finished.
        dataManager.logout(profile, new MailContentService.LogoutListener() {

            @Override
            public void onLogout(MailboxProfile lastAccount, boolean allAccounts) {
                if (!allAccounts) {
                    openLogoutScreen();
                }
            }
        });
        MailAppDependencies.analytics(getContext()).confirmDeleteRequest();
        getLifecycleActivity().finish();
    }

    /**
     * First server request: asks for a confirmation code for the login and, on success, moves the
     * screen into CodeWaitStage.
     */
    private static class RequestCodeEvent extends FragmentAccessEvent<DeleteAccountFragment, MailContentService.TokensSendListener> {

        private static final long serialVersionUID = 152150433519742138L;

        protected RequestCodeEvent(DeleteAccountFragment fragment) {
            super(fragment);
        }

        @Override
        public void access(ContentHolder ch) throws AccessibilityException {
            DeleteAccountFragment f = getOwnerOrThrow();
            MailContentService ds = getDataManagerOrThrow();

            ds.deleteAccount(ch, f.getLogin(), this);
            f.showLoadingDialog();
        }

        @Override
        protected MailContentService.TokensSendListener getCallHandler(final DeleteAccountFragment fragment) {
            return new MailContentService.TokensSendListener() {
                @Override
                public void onRequestError(RequestError error) {
                    fragment.hideLoadingDialog();
                    fragment.showRequestError(error);
                }

                @Override
                public void onTokensSent(String maskedPhone, int delay, String regToken) {
                    // Stores the new token, the code length and the delay before switching stage,
                    // because CodeWaitStage.showStage reads codeWait to start the countdown.
                    fragment.hideLoadingDialog();

                    fragment.regTokenId = regToken;
                    fragment.codeLength = CODE_LENGTH;
                    fragment.codeWait = delay;

                    fragment.stage = new CodeWaitStage();
                    fragment.stage.showStage(fragment);
                    // Focuses the code field so the user can type the code right away.
                    fragment.showKeyboard();
                }
            };
        }
    }

    private void requestDeleteAccount() {
        if (!checkNetworkAvailable(R.string.no_internet_delete_account)) {
            return;
        }
        getAccessProcessor().process(new RequestCodeEvent(this));
        MailAppDependencies.analytics(getContext()).requestDeleteAccount();
    }

    /**
     * Same request shape as RequestCodeEvent but calls sendDeleteAccountToken with the current
     * token, and on success switches to RequestCallWaitStage.
     */
    private static class RequestCallEvent extends FragmentAccessEvent<DeleteAccountFragment, MailContentService.TokensSendListener> {

        private static final long serialVersionUID = 152150433119742138L;

        protected RequestCallEvent(DeleteAccountFragment fragment) {
            super(fragment);
        }

        @Override
        public void access(ContentHolder ch) throws AccessibilityException {
            DeleteAccountFragment f = getOwnerOrThrow();
            MailContentService ds = getDataManagerOrThrow();

            ds.sendDeleteAccountToken(ch, f.getLogin(), f.getRegTokenId(), this);
            f.showLoadingDialog();
        }

        @Override
        protected MailContentService.TokensSendListener getCallHandler(final DeleteAccountFragment fragment) {
            return new MailContentService.TokensSendListener() {
                @Override
                public void onRequestError(RequestError error) {
                    fragment.hideLoadingDialog();

                    fragment.showRequestError(error);
                }

                @Override
                public void onTokensSent(String maskedPhone, int delay, String regToken) {
                    fragment.hideLoadingDialog();

                    // Replaces the stored token, so a later confirmation uses the token from the
                    // call request.
                    fragment.regTokenId = regToken;
                    fragment.codeLength = CODE_LENGTH;
                    fragment.codeWait = delay;

                    fragment.stage = new RequestCallWaitStage();
                    fragment.stage.showStage(fragment);
                    fragment.showKeyboard();
                }
            };
        }
    }

    /**
     * Every request error shows its message resource and reports its name to analytics.
     */
    private void showRequestError(RequestError error) {
        reportDeleteError(error.getMessageResId(), error.getName());
    }

    private String getRegTokenId() {
        return regTokenId;
    }

    private String getLogin() {
        return accountLogin;
    }

    private void setupListeners() {
        codeText.addTextChangedListener(codeWatcher);
        deleteAccountButton.setOnClickListener(deleteClickListener);
        requestCallButton.setOnClickListener(requestCallClickListener);
        contactSupportButton.setOnClickListener(supportClickListener);
    }

    /**
     * Keys match those written in onSaveInstanceState; called only from onViewStateRestored when a
     * bundle exists.
     */
    private void restoreState(Bundle savedInstanceState) {
        stage = (Stage) savedInstanceState.getSerializable("state_screen_state");
        regTokenId = savedInstanceState.getString("state_reg_token_id");
        codeLength = savedInstanceState.getInt("state_code_length");
        codeWait = savedInstanceState.getInt("state_code_wait");
    }

    /**
     * The dialog's result comes back through onDialogResult with RequestCode.DELETE_DIALOG.
     */
    private void showDeleteDialog() {
        ConfirmationDialog dialog = ConfirmationDialog
                .newInstance(getString(R.string.delete_account), getString(R.string.delete_account_message, accountLogin));
        dialog.setResultTarget(this, RequestCode.DELETE_DIALOG);
        dialog.show(getFragmentManager(), "delete_dialog");
    }

    private void showKeyboard() {
        codeText.requestFocus();
        // Deferred until after the focus request has been handled, so the soft keyboard opens for
        // the focused field.
        codeText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getLifecycleActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(codeText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Uses the code field's window token, so the code field must already be in the layout.
     */
    private void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getLifecycleActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(codeText.getWindowToken(), 0);
    }

    /**
     * Shown under a fixed tag that hideLoadingDialog searches for.
     */
    private void showLoadingDialog() {
        FragmentManager supportFragmentManager = getLifecycleActivity().getSupportFragmentManager();
        LoadingDialogFactory.create(R.style.TransparentDialog).show(supportFragmentManager, "loading_progress_dialog");
        // Commits the show right away, so a fast server response can already find the dialog by
        // its tag.
        getFragmentManager().executePendingTransactions();
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(com.vk.qr.R.id.toolbar);
        toolbar.setTitle(R.string.delete_account);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLifecycleActivity().finish();
            }
        });
    }

    /**
     * Shows the error to the user and sends the error name to analytics.
     */
    private void reportDeleteError(int errorResId, String errorType) {
        Notifier.from(getContext()).builder().message(errorResId).build().show();
        MailAppDependencies.analytics(getContext()).deleteAccountError(errorType);
    }

    /**
     * Does nothing when no dialog with the tag exists or it is not showing.
     */
    private void hideLoadingDialog() {
        LoadingProgressDialog dialog = (LoadingProgressDialog) getFragmentManager().findFragmentByTag("loading_progress_dialog");
        if (dialog != null && dialog.isDialogShown()) {
            // Allowing state loss lets a response that arrives after the state was saved still
            // close the dialog.
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Restarts the app at the splash screen with the logout action and the deleted login.
     * CLEAR_TASK removes the old task's activities, and NEW_TASK is required when starting from an
     * application context.
     */
    private void openLogoutScreen() {
        Intent intent = SplashScreenActivity.createIntent(appContext);
        intent.putExtra("account_login", accountLogin);
        intent.setAction("ru.pelraro.mailapp.ACTION_LOGOUT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Reads the first and last name stored on the system account for this login. For example,
     * "Ann" and null give "Ann " trimmed to "Ann", and two nulls give "".
     */
    private String getUserFullName(String accountLogin) {
        Account account = new Account(accountLogin, "com.my.mail");
        String firstName = accountManager.getUserData(account, "account_key_first_name");
        String lastName = accountManager.getUserData(account, "account_key_last_name");
        // getUserData returns null for unset keys: a missing part is left out.
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    /**
     * Fills the header with the login, the name and the avatar. It must run before any server
     * call, because it sets accountLogin.
     */
    private void bindAccountInfo(View view) {
        ImageView pictureView = (ImageView) view.findViewById(R.id.account_avatar);
        TextView accountName = (TextView) view.findViewById(R.id.account_email);
        accountLogin = getLifecycleActivity().getIntent().getStringExtra("account_login");
        accountName.setText(accountLogin);

        TextView userName = (TextView) view.findViewById(R.id.account_name);
        String fullName = getUserFullName(accountLogin);
        // An empty name hides the name row instead of leaving a blank line.
        if (TextUtils.isEmpty(fullName)) {
            userName.setVisibility(View.GONE);
        } else {
            userName.setText(fullName);
            userName.setVisibility(View.VISIBLE);
        }

        Account account = new Account(accountLogin, "com.my.mail");
        Locator.from(getLifecycleActivity()).locate(ImageLoaderProvider.class)
                .forAccount(accountLogin)
                .loadImage(pictureView, null, null, getLifecycleActivity(), null);
    }

    /**
     * Gets the data manager and the account manager once, before onCreateView needs them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = CommonDataManager.getInstance(getLifecycleActivity());
        appContext = getLifecycleActivity().getApplicationContext();
        accountManager = AccountManager.get(appContext);
    }

    /**
     * Looks up all the views first, because setupListeners and the stages use these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.delete_account_fragment, null);
        deleteAccountView = root.findViewById(R.id.delete_account_view);
        infoCounter = (CounterTextView) root.findViewById(R.id.info_counter_label);
        codeLayout = root.findViewById(R.id.code_layout);
        codeText = (EditText) root.findViewById(R.id.code_text);
        requestCallView = root.findViewById(R.id.request_call_view);
        contactSupportView = root.findViewById(R.id.contact_support_view);
        deleteAccountButton = root.findViewById(R.id.delete_account_btn);
        requestCallButton = root.findViewById(R.id.request_call_button);
        contactSupportButton = root.findViewById(R.id.contact_support_button);
        setupToolbar(root);
        bindAccountInfo(root);
        setupListeners();
        ImageView background = (ImageView) root.findViewById(R.id.picture_background);
        BackgroundLoader.with(getContext(), background, R.color.bg_placeholder)
                .load();
        MailAppDependencies.analytics(getContext()).onDeleteAccountView();
        return root;
    }

    /**
     * The stage is stored as a Serializable object. The Stage subclasses hold no instance fields,
     * so only the step is kept, and the countdown progress is not.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("state_screen_state", stage);
        outState.putString("state_reg_token_id", regTokenId);
        outState.putInt("state_code_length", codeLength);
        outState.putInt("state_code_wait", codeWait);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreateView, so the views exist when showStage reads them.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A fresh screen starts at DeleteAccountStage; a recreated one resumes the saved stage and
        // token data.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            stage = new DeleteAccountStage();
        }
        stage.showStage(this);
    }

    /**
     * Only a positive answer to the delete dialog starts the code request; a cancel or any other
     * request code does nothing.
     */
    @Override
    public void onDialogResult(RequestCode requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DELETE_DIALOG:
                if (resultCode == Activity.RESULT_OK) {
                    requestDeleteAccount();
                }
                break;
            default:
                break;
        }
    }
}
