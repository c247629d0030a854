/*
 * Gives the web step its first address, built from a string resource plus an optional query
 * parameter; the second-step hook does nothing here.
 */
package ru.pelraro.registration.ui;

import android.net.Uri;

import com.my.mail.R;

import ru.pelraro.auth.webview.BaseSecondStepAuthFragment;

/**
 * Registration of a new mailbox on the registration web page ({@link #getRegistrationUrl()}),
 * with the arguments' "extra_from" telling where it was opened from. The page's success address
 * ends the step with the new account.
 */
public class DoregistrationFragment extends BaseSecondStepAuthFragment {

    protected String getRegistrationUrl() {
        return getString(R.string.registration_url);
    }

    @Override
    protected String getStartUrl() {
        Uri.Builder url = Uri.parse(getRegistrationUrl()).buildUpon();
        // With no arguments or no "extra_from", the address stays as it is; a value "menu" becomes
        // the encoded parameter from=menu.
        String from = getArguments() == null ? null : getArguments().getString("extra_from");
        if (from != null) {
            url.appendQueryParameter("from", from);
        }
        return url.build().toString();
    }

    @Override
    protected void onLoadSecondStep() {
    }
}
