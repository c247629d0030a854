/*
 * Narrows the e-mail login screen to one service. Whatever service type is asked for, it resolves
 * the MYCOM resources, keeps the domain field disabled, and tags its sign-ins "MyComLogin".
 */
package ru.pelraro.ui.auth;

import ru.pelraro.auth.EmailServiceResources;

/** The login screen of myMail (my.com) addresses, which never offers other domains. */
public class MyComLoginScreenFragment extends EmailLoginScreenFragment {

    @Override
    protected EmailServiceResources.MailServiceResources resolveServiceResources(String serviceType) {
        return EmailServiceResources.MailServiceResources.MYCOM;
    }

    @Override
    protected boolean isDomainFieldEnabled() {
        return false;
    }

    @Override
    protected String getExtraFrom() {
        return "MyComLogin";
    }
}
