/*
 * Shared base for the phone-settings steps. The login comes from the host activity's intent, and
 * the phone is looked up by that login through AccountPhoneSettingsActivity. Subclasses call
 * setupHeader and setupContent on their inflated view and checkConnection before a request. They
 * call showProgress while the request runs, then hideProgress and showError from its callbacks.
 */
package ru.pelraro.ui.fragments.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.logic.content.RequestError;
import ru.pelraro.ui.dialogs.LoadingDialogFactory;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.ui.settings.AccountPhoneSettingsActivity;
import ru.pelraro.util.notifier.Notifier;
import ru.pelraro.utils.ConnectionChecker;

/**
 * The base of the steps of the account's phone settings (in AccountPhoneSettingsActivity, whose
 * "extra_login" names the account): the phone that this device keeps for the account, the
 * toolbar and the account's line, and the progress and errors of the steps' requests.
 */
public abstract class AccountPhoneBaseFragment extends BaseMailboxFragment {

    /**
     * The loading dialog being shown; null before the first request and after it is hidden.
     */
    private DialogFragment progress;

    String getLogin() {
        // getStringExtra gives null when the extra is absent.
        return getLifecycleActivity().getIntent().getStringExtra(AccountPhoneSettingsActivity.EXTRA_LOGIN);
    }

    protected String getPhone() {
        return AccountPhoneSettingsActivity.getPhone(getLifecycleActivity(), getLogin());
    }

    /** The phone as shown; a text saying there is none when the device keeps none. */
    protected String getFormattedPhone() {
        String phone = getPhone();
        // Only null is replaced; an empty string is shown as it is.
        return phone == null ? getString(R.string.misc_no_phone) : phone;
    }

    AccountPhoneSettingsActivity getPhoneSettingsHost() {
        // The cast requires the host to be AccountPhoneSettingsActivity; any other host throws
        // ClassCastException.
        return (AccountPhoneSettingsActivity) getLifecycleActivity();
    }

    /** The toolbar (R.id.toolbar): the title, and back to the step before. */
    protected void setupHeader(View view) {
        Toolbar toolbar = view.findViewById(com.vk.qr.R.id.toolbar);
        toolbar.setTitle(R.string.phone_settings_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> getLifecycleActivity().onBackPressed());
    }

    /** The account the phone is for (R.id.account_email). */
    protected void setupContent(View view) {
        ((TextView) view.findViewById(R.id.account_email)).setText(getLogin());
    }

    /** Without a connection the message shows and the request is not sent. */
    protected boolean checkConnection(int errorResId) {
        if (!ConnectionChecker.hasConnection(getLifecycleActivity())) {
            // The caller's message resource says what failed, and the false return keeps the
            // request from being sent.
            Notifier.from(getContext()).builder().message(errorResId).show();
            return false;
        }
        return true;
    }

    void showProgress() {
        // Each call makes a fresh dialog and keeps only that one in the field, which is the one
        // hideProgress closes.
        progress = LoadingDialogFactory.create(R.style.TransparentDialog);
        progress.show(getParentFragmentManager(), "phone_progress");
    }

    /** Safe to call when the fragment has gone: the dialog goes with its own manager. */
    void hideProgress() {
        if (progress != null) {
            // dismissAllowingStateLoss does not throw after the state is saved, and clearing the
            // field makes repeat calls no-ops.
            progress.dismissAllowingStateLoss();
            progress = null;
        }
    }

    void showError(RequestError error) {
        Notifier.from(getContext()).builder().message(error.getMessageResId()).error().show();
        // The analytics event name is "Error_" followed by the error's own name.
        MailAppDependencies.analytics(getContext()).phoneNumberAction("Error_" + error.getName());
    }
}
