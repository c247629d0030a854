/*
 * Picks the registration card's start address from the fragment's arguments, falling back to a
 * string resource.
 */
package ru.pelraro.ui.auth;

import com.my.mail.R;

/**
 * The mail app's registration card: the web second step of the signup, at the arguments' "url"
 * or, without one, at the app's registration address.
 */
public class RegistrationCardFragment extends ru.pelraro.auth.webview.RegistrationCardFragment {

    @Override
    protected String getStartUrl() {
        // No arguments, or no "url" entry, gives the registration_url resource. A url that is
        // present but empty is still returned as is, since only null falls back.
        String url = getArguments() == null ? null : getArguments().getString("url");
        return url != null ? url : getString(R.string.registration_url);
    }
}
