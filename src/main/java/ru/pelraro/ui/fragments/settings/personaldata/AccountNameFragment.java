package ru.pelraro.ui.fragments.settings.personaldata;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.my.mail.R;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.registration.validator.NameValidator;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.ui.AccessActivity;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.NameEditDialog;

/**
 * The account's first name on the personal data screen: NameEditDialog edits it, the server
 * takes it (user/edit), then the account keeps it and the screen shows it.
 */
public class AccountNameFragment extends Fragment implements SnackbarHost {

    static final String KEY_FIRST_NAME = "account_key_first_name";

    public static AccountNameFragment newInstance(String login) {
        AccountNameFragment fragment = new AccountNameFragment();
        Bundle args = new Bundle();
        args.putString("login", login);
        fragment.setArguments(args);
        return fragment;
    }

    void showNameDialog(String firstName) {
        NameEditDialog dialog = NameEditDialog.newInstance(R.string.first_name_title, requireArguments().getString("login"),
                firstName == null ? "" : firstName, new NameValidator());
        dialog.setTargetFragment(this, RequestCode.INPUT_FIRST_NAME.id());
        dialog.show(getParentFragmentManager(), "name_edit_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.INPUT_FIRST_NAME.id() && resultCode == Activity.RESULT_OK) {
            ((AccessActivity) requireActivity()).runAccessEvent(
                    new ChangeNameEvent(this, data.getStringExtra("arg_login"), data.getStringExtra("arg_name")));
        }
    }

    private void onNameChanged(String accountLogin, String name) {
        Authenticator.getAccountManager(requireContext())
                .setUserData(new Account(accountLogin, "com.my.mail"), KEY_FIRST_NAME, name);
        ((PersonalDataSettingsActivity) requireActivity()).showName();
    }

    @Override
    public boolean showSnackbar(SnackbarParams params) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), params.getMessage(), params.getDuration()).show();
        return true;
    }

    @Override
    public void hideSnackbar(SnackbarParams params) {
    }

    @Override
    public void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        showSnackbar(newParams);
    }

    private static class ChangeNameEvent extends FragmentAccessEvent<AccountNameFragment, MailContentService.StringListener> {
        private static final long serialVersionUID = 1L;

        private final String login;
        private final String name;

        ChangeNameEvent(AccountNameFragment owner, String login, String name) {
            super(owner);
            this.login = login;
            this.name = name;
        }

        @Override
        protected MailContentService.StringListener getCallHandler(final AccountNameFragment owner) {
            return new MailContentService.StringListener() {
                @Override
                public void onError(String error) {
                    owner.showSnackbar(new SnackbarParams()
                            .setMessage(owner.getString(R.string.changing_name_operation_fail))
                            .setDuration(SnackbarParams.DEFAULT_DURATION));
                }

                @Override
                public void onSuccess() {
                    owner.onNameChanged(login, name);
                }
            };
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            getDataManagerOrThrow().editProfile(login, contentHolder, name, null, this);
        }
    }
}
