/*
 * Takes the base registration start address and appends a domain query parameter to it.
 */
package ru.pelraro.ui.auth;

import android.net.Uri;

import ru.pelraro.registration.ui.DoregistrationFragment;

/** The mail app's registration page, which offers the mail.ru domains for the new address. */
public class MailRuDoregistrationFragment extends DoregistrationFragment {

    @Override
    protected String getStartUrl() {
        // appendQueryParameter adds the pair and keeps any query already present: an address with
        // no query gains "?domain=…", and one with a query gains "&domain=…".
        return Uri.parse(super.getStartUrl()).buildUpon().appendQueryParameter("domain", "mail.ru").build().toString();
    }
}
