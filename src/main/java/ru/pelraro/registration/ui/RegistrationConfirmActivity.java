/*
 * Has no form of its own. The delegate sends the sign-up and reports back through
 * ConfirmResultReceiver, and either ending sets the activity result and closes the screen.
 */
package ru.pelraro.registration.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.my.mail.R;

/**
 * The confirmation of a filled registration form (the action of R.string.action_registration_confirmation,
 * the form's account in "account_data"): the sign-up is sent at once. The new account (its login
 * and password) is the result; a refused sign-up goes back to the form with its errors ("errors")
 * and the confirmation action to start with next time.
 */
public class RegistrationConfirmActivity extends AppCompatActivity implements ConfirmResultReceiver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_confirm_activity);
        // Only on the first creation, so recreating the screen does not send the sign-up again; a
        // missing "account_data" extra reaches the delegate as null.
        if (savedInstanceState == null) {
            new SignupConfirmDelegateImpl(this, this)
                    .onStartRegAnketaConfirm((AccountData) getIntent().getSerializableExtra("account_data"));
        }
    }

    @Override
    public void onRegistrationSuccess(String login, String password) {
        // Uses the standard AccountManager keys, so the caller reads the account as it would from
        // an authenticator.
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, login)
                .putExtra(AccountManager.KEY_PASSWORD, password));
        finish();
    }

    @Override
    public void onRegistrationFail(List<ErrorValue> errors) {
        // The incoming action goes back unchanged, or null if it was absent.
        setResult(Activity.RESULT_CANCELED, new Intent()
                .putExtra("confirmation_action", getIntent().getStringExtra("confirmation_action"))
                .putExtra("errors", new ArrayList<>(errors == null ? ErrorStatus.SERVERERROR.getErrorMsg() : errors)));
        finish();
    }
}
