/*
 * Lists the accounts that have valid profiles and lets the user terminate sessions for one of
 * them. Tapping an account opens a confirmation dialog when online, or a restore-internet snackbar
 * when offline. The dialog's OK result returns through onRequestResult with the login, which is
 * then dispatched as a TerminateSessionsEvent. On success the list is refreshed, a credentials
 * update starts for that login and a notice is shown. On failure a notice is shown and an error
 * goes to analytics. onCreate sets the fields that onCreateView needs.
 */
package ru.pelraro.ui.fragments.settings;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.pelraro.MailApplication;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.snackbar.SnackbarUpdater;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.ui.settings.ChooseAccountActivity;
import ru.pelraro.ui.settings.VisibilityController;
import ru.pelraro.ui.snackbars.CoordinatorSnackbarUpdater;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.notifier.Notifier;
import ru.pelraro.utils.ConnectionChecker;

@LogConfig(logLevel = Level.D, logTag = "SecuritySettingsFragment")
public class SecuritySettingsFragment extends BaseMailboxFragment implements SnackbarHost {

    private static final Log log9 = Log.getLog(AccountAvatarAndNameFragment.class);
    private static String terminateTag = "TERMINATE_SESSIONS_TAG";

    protected CommonDataManager accountDataManager;
    private VisibilityController visibilityController;
    private AccountManager2 authenticator;
    /**
     * Created in setupAccountsList; refreshAccountsList relies on it being set.
     */
    private AccountsAdapter accountsAdapter;
    /**
     * Created in onCreateView. Every SnackbarHost method delegates to it, so snackbars can only be
     * handled after the view exists.
     */
    private SnackbarUpdater snackbarHelper;

    /**
     * Carries the login whose sessions are to be terminated. The network-error and error callbacks
     * report the login they receive, while the success callback re-authorizes the event's own
     * login.
     */
    private static class TerminateSessionsEvent
            extends FragmentAccessEvent<SecuritySettingsFragment, MailContentService.StringResultListener> {

        private static final long serialVersionUID = 9122344236379489979L;

        private final String mLogin;

        protected TerminateSessionsEvent(SecuritySettingsFragment owner, String login) {
            super(owner);
            mLogin = login;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            getDataManagerOrThrow().terminateSessions(mLogin, this);

        }

        @Override
        protected MailContentService.StringResultListener getCallHandler(final SecuritySettingsFragment fragment) {
            return new MailContentService.StringResultListener() {
                @Override
                public void onNetworkError(String login) {
                    // Each callback does UI work only while the fragment is attached, since the
                    // result can arrive after the fragment has left its activity.
                    if (fragment.isAdded()) {
                        fragment.showNetworkError(login);
                    }
                }

                @Override
                public void onError(String login) {
                    if (fragment.isAdded()) {
                        fragment.showTerminateError(login);
                    }
                }

                @Override
                public void onSuccess() {
                    if (fragment.isAdded()) {
                        fragment.reauthorizeAccount(mLogin);
                    }
                }
            };
        }
    }

    private void terminateSessions(String profileName) {
        log9.d("terminateSessions " + profileName);
        // Dispatches through the access processor and sends the analytics event right after
        // dispatch, before any result arrives.
        getAccessProcessor().process(new TerminateSessionsEvent(this, profileName));
        MailAppDependencies.analytics(getContext()).securityAction();

    }

    /**
     * Keeps only the profiles that report valid against the account manager. It builds a new list
     * on each call, and that list is empty when no profile is valid.
     */
    private List<MailboxProfile> getValidAccounts2() {
        List<MailboxProfile> mails = new ArrayList<>();

        for (MailboxProfile profile : accountDataManager.getProfiles()) {
            if (profile.isValid(authenticator)) {
                mails.add(profile);
            }
        }

        log9.d("getValidAccounts() " + mails);

        return mails;
    }

    private void showTerminateError(String login) {
        Notifier.from(getContext()).builder().setText(R.string.terminate_sessions_error).show();
        MailAppDependencies.analytics(getContext()).securityError(login);
    }

    private void showNetworkError(String login) {
        Notifier.from(getContext()).builder().setText(R.string.network_error_timeout).show();
        MailAppDependencies.analytics(getContext()).securityError(login);
    }

    /**
     * Rebuilds the account list first. It then asks the account manager wrapper to update
     * credentials for that account with the current activity, passing no callback or handler.
     */
    private void reauthorizeAccount(String login) {
        refreshAccountsList();
        Account account = new Account(login, "com.my.mail");
        Bundle bundle = new Bundle();
        Pattern secondaryAccountsPattern = ConfigLocator.from(getContext()).getConfiguration().getAccountPattern();
        new Authenticator.OptionsBuilder(bundle).setPattern(secondaryAccountsPattern);
        ((MailApplication) getLifecycleActivity().getApplicationContext()).getAccountManagerWrapper()
                .updateCredentials(account, "ru.pelraro",
                        bundle, getLifecycleActivity(), null, null);

        Notifier.from(getContext()).builder().setText(R.string.terminate_sessions_success).show();
    }

    private void setupAccountsList(ListView listView, View footerExplanation) {
        // The select listener checks connectivity at tap time, not when the list is built.
        accountsAdapter = new AccountsAdapter(getLifecycleActivity(), getValidAccounts2(), new AccountsAdapter.AccountSelectListener() {
            @Override
            public void onAccountSelected(MailboxProfile account) {
                if (ConnectionChecker.hasConnection(getLifecycleActivity())) {
                    showTerminateDialog(account.getLogin());
                } else {
                    showRestoreInternetSnackbar(SecuritySettingsFragment.this);
                }
            }
        }, visibilityController);

        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerExplanation);
        listView.setAdapter(accountsAdapter);
    }

    private void showTerminateDialog(final String login) {
        log9.d("terminateClicked " + login);
        TerminateSessionsDialog dialog =
                TerminateSessionsDialog.newInstance(login);
        // The dialog reports back to this fragment under TERMINATE_SESSIONS, which onRequestResult
        // handles.
        dialog.setTargetForResult(SecuritySettingsFragment.this, RequestCode.TERMINATE_SESSIONS);
        dialog.show(getFragmentManager(), terminateTag);

    }

    public void refreshAccountsList() {
        log9.d("updateList()");
        accountsAdapter.setAccounts(getValidAccounts2());
        // notifyDataSetInvalidated, rather than notifyDataSetChanged, tells the list that the old
        // data is no longer valid.
        accountsAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        // Only an OK result from the terminate dialog acts, and the intent must then carry the
        // login under EXTRA_PROFILE. Every result still reaches the base class.
        if (requestCode == RequestCode.TERMINATE_SESSIONS && resultCode == Activity.RESULT_OK) {
            log9.d("onActivityResult REQUEST_TERMINATE_SESSIONS ");
            terminateSessions(data.getStringExtra("EXTRA_PROFILE"));
        }
        super.onRequestResult(requestCode, resultCode, data);
    }

    @Override
    public void showSnackbar(SnackbarParams params, SnackbarParams previous) {
        this.snackbarHelper.showSnackbar(params, previous);
    }

    @Override
    public void hideSnackbar(SnackbarParams params) {
        this.snackbarHelper.hideSnackbar(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.accountDataManager = CommonDataManager.getInstance(getLifecycleActivity());
        this.authenticator = Authenticator.getAccountManager(getContext());
        // This controller is passed to the adapter and supplies the footer's permissions text.
        // onCreateView reads it, so it must be set here first.
        this.visibilityController = VisibilityController.SMS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup container2 = (ViewGroup) inflater.inflate(R.layout.security_settings_fragment, container, false);

        Toolbar toolbar = (Toolbar) container2.findViewById(com.vk.qr.R.id.toolbar);
        toolbar.setTitle(R.string.security);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLifecycleActivity().finish();
            }
        });
        this.snackbarHelper = new CoordinatorSnackbarUpdater((ViewGroup) container2.findViewById(R.id.coordinator_layout), inflater, getContext());

        ListView listView = (ListView) container2.findViewById(R.id.accounts_list);

        // The footer text is the tap hint, a blank line, then the permissions text from the
        // visibility controller.
        String securityExplanation = getString(R.string.tap_to_terminate) +
                "\n\n" +
                visibilityController.getPermissionsStr(getLifecycleActivity());
        int padding = getResources().getDimensionPixelSize(R.dimen.account_security_footer_margin);
        View footerExplanation = ChooseAccountActivity.createFooterView(
                getLifecycleActivity(), securityExplanation, padding);

        setupAccountsList(listView, footerExplanation);

        return container2;
    }

    @Override
    public boolean handleSnackbar(SnackbarParams params) {
        this.snackbarHelper.updateSnackbar(params);
        // Always reports the snackbar as handled after passing it to the updater.
        return true;
    }

}
