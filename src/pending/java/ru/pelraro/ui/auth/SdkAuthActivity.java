/*
 * SDK authorization activity that plugs app-specific parts into BaseSdkAuthActivity: a
 * MailRuSdkAuthDelegate, an account picker dialog and an extended user agent. Appearance and dark
 * theme are applied before super.onCreate. A ResumeController, an InstanceStateSaver and a
 * PinDialogHelper are wired into resume, activity results and state saving. Activity results go to
 * the PIN helper first and reach the base class only when the helper does not consume them.
 */
package ru.pelraro.ui.auth;

import android.accounts.Account;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.auth.BaseAccountPickerDialog;
import ru.pelraro.auth.BaseSdkAuthActivity;
import ru.pelraro.auth.SdkAuthDelegate;
import ru.pelraro.auth.sdk.OAuthParams;
import ru.pelraro.auth.sdk.e_2;
import ru.pelraro.config.appearance.AppearanceConfigurator;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.InstanceStateSaver;
import ru.pelraro.ui.fragments.adapter.AccountPickerAdapter;
import ru.pelraro.ui.fragments.adapter.AccountsAdapter;
import ru.pelraro.ui.fragments.settings.pin.PinDialogHelper;
import ru.pelraro.ui.webview.UserAgentConfigurator;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.ResumeController;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "SdkAuthActivity", logLevel = Level.D)
public class SdkAuthActivity extends BaseSdkAuthActivity {

    private ResumeController resumeController;
    private InstanceStateSaver stateSaver;
    /**
     * Created in onCreate from the saved state; it consumes matching activity results and is
     * resumed on every onResume.
     */
    private PinDialogHelper pinDialogHelper;

    @Override
    protected SdkAuthDelegate createSdkAuthDelegate(OAuthParams params) {
        return new MailRuSdkAuthDelegate(params, getAccountsProvider(), this, getApplicationContext());
    }

    @Override
    protected DialogFragment createAccountPickerDialog(List<Account> list) {
        // The list is copied into a new ArrayList because the dialog factory takes that concrete
        // type.
        return AccountPickerDialog.newInstance(new ArrayList<>(list));
    }

    @Override
    protected String getUserAgent() {
        // The base user agent is passed through UserAgentConfigurator together with this activity.
        return UserAgentConfigurator.buildUserAgent(super.getUserAgent(), this);
    }

    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return means the PIN helper handled the result, so the base class never sees that
        // request code.
        if (pinDialogHelper.handleActivityResult(requestCode, resultCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppearanceConfigurator.apply(this);
        DarkThemeUtils.applyTheme(this);
        stateSaver = new InstanceStateSaver(this);
        super.onCreate(savedInstanceState);
        e_2.c().l(false);
        resumeController = new ResumeController(this);
        // The saved state is passed in so the helper can restore its own state on recreation.
        pinDialogHelper = new PinDialogHelper(this, savedInstanceState);

    }

    @Override
    protected void onResume() {
        resumeController.onResume();
        super.onResume();
        // After the base resume, the activity is reported as resumed and the PIN helper resumes
        // last.
        BaseMailActivity.onActivityResumed(this);
        pinDialogHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaver.saveState(outState);
    }

    /**
     * Dialog that lists the given accounts; the base dialog is registered as the click listener
     * for each row.
     */
    public static class AccountPickerDialog extends BaseAccountPickerDialog {
        /**
         * Accounts reach the instance through setAccounts, not through fragment arguments.
         */
        static BaseAccountPickerDialog newInstance(ArrayList<Account> list) {
            BaseAccountPickerDialog dialog = new AccountPickerDialog();
            dialog.setAccounts(list);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            AccountsAdapter adapter = new AccountPickerAdapter(getContext(), accounts);
            // The adapter receives the account CommonDataManager currently treats as active.
            adapter.setActiveAccount(CommonDataManager.getInstance(getContext()).getActiveAccount());
            builder.setAdapter(adapter, this);
            builder.setTitle(R.string.choose_account);
            builder.setCancelable(true);
            Dialog dialog = builder.create();
            // With both flags set, back presses and touches outside the dialog cancel it.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

    }
}
