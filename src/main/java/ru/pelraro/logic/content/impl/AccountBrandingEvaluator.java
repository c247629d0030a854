/*
 * A LogEvaluator that classifies an account by the domain of its login. It keeps, in a field that
 * abort reports afterwards, whether the last evaluate had no login.
 */
package ru.pelraro.logic.content.impl;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.auth.EmailServiceResources.MailServiceResources;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * Whether an account is on one of the app's own mail domains, for the account event: "mailru"
 * for the mail.ru domains that the login screen offers (mail.ru and its additional domains),
 * "external" for any other. Without an account the event is not sent.
 */
class AccountBrandingEvaluator implements LogEvaluator<MailboxProfile> {

    static final String OWN = "mailru";
    static final String EXTERNAL = "external";

    private final Application application;
    /**
     * Set by every evaluate and read by abort, so abort answers only for the most recent call and
     * must be read after the evaluate it belongs to.
     */
    private boolean abort;

    AccountBrandingEvaluator(Application application) {
        this.application = application;
    }

    @Override
    public String evaluate(MailboxProfile profile) {
        String login = profile == null ? null : profile.getLogin();
        abort = login == null;
        if (abort) {
            return null;
        }
        String value = login.trim().toLowerCase(Locale.ROOT);
        int at = value.lastIndexOf('@');
        return at >= 0 && ownDomains().contains(value.substring(at)) ? OWN : EXTERNAL;
    }

    /**
     * Built anew on every evaluate from the default domain and then both resource arrays, with
     * nothing cached.
     */
    private List<String> ownDomains() {
        MailServiceResources mailru = MailServiceResources.MAILRU;
        List<String> domains = new ArrayList<>();
        domains.add(mailru.getDefaultDomain());
        domains.addAll(Arrays.asList(application.getResources().getStringArray(mailru.getAdditionalStableDomains())));
        domains.addAll(Arrays.asList(application.getResources().getStringArray(mailru.getAdditionalMutableDomains())));
        return domains;
    }

    @Override
    public boolean abort() {
        return abort;
    }
}
