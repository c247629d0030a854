/*
 * Gives the base web step its start address and an empty preparation hook. Any non-null extra_url,
 * including an empty one, replaces the default.
 */
package ru.pelraro.auth.webview;

import com.my.mail.R;

/**
 * Confirms the account's owner to recover the password, on the web page. The page is the arguments' "extra_url", else the app's own address for it.
 */
public class WebConfirmationFragment extends BaseSecondStepAuthFragment {

    @Override
    protected String getStartUrl() {
        String url = getArguments() == null ? null : getArguments().getString("extra_url");
        return url != null ? url : getString(R.string.password_recovery_url);
    }

    @Override
    protected void onLoadSecondStep() {
    }
}
