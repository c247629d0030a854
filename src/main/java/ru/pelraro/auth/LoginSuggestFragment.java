/*
 * Shows a button that starts the app's own account picker for a fixed account type. It turns the
 * picked account name into a SERVICE_SELECTED message to the activity. The picker is started on
 * the activity, so its result arrives through the activity rather than directly here.
 */
package ru.pelraro.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

/**
 * Suggests signing in with a mail account that the device already has: the app's account
 * chooser lists them, and the chosen one opens the login screen of its service with the login
 * filled in. The activity passes the chooser's result here (see {@link #handlesRequestCode}).
 */
public class LoginSuggestFragment extends Fragment {

    /**
     * Request code of the picker. The activity checks it with handlesRequestCode(), so it has to
     * differ from the activity's other request codes.
     */
    static final int REQUEST_CHOOSE_ACCOUNT = 4310;

    /** The configured settings of the suggestions. */
    public interface LoginSuggestSettings {
        boolean isSuggestEnabled();
    }

    /** Gives the suggest list its settings. */
    public interface SuggestCallback {
        LoginSuggestSettings getSettings();
    }

    /** Opens the screens that a suggestion leads to. */
    public interface SuggestListener {
        void openRestoreFragment(Fragment nextFragment, boolean shortForwardAnim);
    }

    /** Whether activity results of this request code belong to the suggest list. */
    public static boolean handlesRequestCode(int requestCode) {
        return requestCode == REQUEST_CHOOSE_ACCOUNT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.login_suggest_fragment, container, false);
        view.findViewById(R.id.suggest_device_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDeviceAccount();
            }
        });
        return view;
    }

    protected void chooseDeviceAccount() {
        // setPackage keeps the intent inside this app, and the types extra limits the picker to
        // the one account type in the array.
        Intent intent = new Intent(AccountManagerPickerActivity.ACTION).setPackage(requireContext().getPackageName())
                .putExtra(AccountManagerPickerActivity.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
        // Started on the activity rather than on the fragment, so the result reaches the activity
        // under this exact code.
        requireActivity().startActivityForResult(intent, REQUEST_CHOOSE_ACCOUNT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, a cancelled pick or missing data goes to super unchanged.
        if (requestCode != REQUEST_CHOOSE_ACCOUNT || resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String login = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (login != null && getActivity() instanceof MessageReceiver) {
            // The login is written into the activity's intent before the message is sent, under
            // the same key the authenticator uses for an existing login. With no login, or a host
            // that is not a MessageReceiver, the result is dropped.
            getActivity().getIntent().putExtra("add_account_login", login);
            ((MessageReceiver) getActivity()).onMessageHandle(new Message(Message.Id.SERVICE_SELECTED,
                    EmailServiceResources.MailServiceResources.fromAccount(login)));
        }
    }
}
