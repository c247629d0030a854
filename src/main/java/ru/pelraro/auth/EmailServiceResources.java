/*
 * Each constant ties a service type string to the domain a login is matched by and to the
 * resources of its screen. Two lookups choose a constant. fromString uses the service type carried
 * in arguments and falls back by account type. fromAccount uses the domain of a typed login. The
 * domain checks ask Authenticator.resolveType about the default domain, so they follow whatever
 * type that method assigns. MAILRU_DEFAULT is never returned by fromAccount, and each *_DIRECT
 * constant shares its domain with its plain twin.
 */
package ru.pelraro.auth;

import android.content.Context;

import java.util.Locale;

import com.my.mail.R;

import ru.pelraro.design.theme.AuthTheme;

/** The mail services that the login screens offer, with what each screen shows for them. */
public final class EmailServiceResources {

    private EmailServiceResources() {
    }

    /**
     * One mail service: the service type that names it in intents and arguments
     * ("EMAIL_SERVICE_TYPE", given back by {@link #toString()}), its default domain (with the
     * "@") and the texts and domain lists of its login screen.
     */
    public enum MailServiceResources {
        /**
         * Only the MAILRU pair shows the domains panel and has its own domain lists; every other
         * constant uses no_domains.
         */
        MAILRU("LOGIN_TO_MAILRU_DOMAIN", "@mail.ru", R.string.service_mailru, true, R.array.mailru_stable_domains, R.array.mailru_mutable_domains),
        MAILRU_DEFAULT("LOGIN_TO_MAILRU_DEFAULT", "@mail.ru", R.string.service_mailru, true, R.array.mailru_stable_domains, R.array.mailru_mutable_domains),
        MYCOM("LOGIN_TO_MYCOM_DOMAIN", "@my.com", R.string.service_mycom, false, R.array.no_domains, R.array.no_domains),
        GOOGLE("LOGIN_TO_GOOGLE_DOMAIN", "@gmail.com", R.string.service_google, false, R.array.no_domains, R.array.no_domains),
        YANDEX("LOGIN_TO_YANDEX_DOMAIN", "@yandex.ru", R.string.service_yandex, false, R.array.no_domains, R.array.no_domains),
        YAHOO("LOGIN_TO_YAHOO_DOMAIN", "@yahoo.com", R.string.service_yahoo, false, R.array.no_domains, R.array.no_domains),
        OUTLOOK("LOGIN_TO_OUTLOOK_DOMAIN", "@outlook.com", R.string.service_outlook, false, R.array.no_domains, R.array.no_domains),
        HOTMAIL("LOGIN_TO_HOTMAIL_DOMAIN", "@hotmail.com", R.string.service_outlook, false, R.array.no_domains, R.array.no_domains),
        LIVE("LOGIN_TO_LIVE_DOMAIN", "@live.com", R.string.service_outlook, false, R.array.no_domains, R.array.no_domains),
        /**
         * These share domains with OUTLOOK, HOTMAIL and LIVE, and fromAccount returns the first
         * match in declaration order, so a typed login always maps to the plain constant, never to
         * a *_DIRECT one.
         */
        OUTLOOK_DIRECT("LOGIN_TO_OUTLOOK_DIRECT", "@outlook.com", R.string.service_outlook, false, R.array.no_domains, R.array.no_domains),
        HOTMAIL_DIRECT("LOGIN_TO_HOTMAIL_DIRECT", "@hotmail.com", R.string.service_outlook, false, R.array.no_domains, R.array.no_domains),
        LIVE_DIRECT("LOGIN_TO_LIVE_DIRECT", "@live.com", R.string.service_outlook, false, R.array.no_domains, R.array.no_domains),
        /**
         * With an empty default domain, fromAccount skips this constant in its loop and returns it
         * only as the fallback.
         */
        OTHER("LOGIN_TO_OTHER_DOMAIN", "", R.string.service_other, false, R.array.no_domains, R.array.no_domains);

        private final String service;
        private final String defaultDomain;
        private final int titleId;
        private final boolean domainsPanel;
        private final int stableDomains;
        private final int mutableDomains;

        MailServiceResources(String service, String defaultDomain, int titleId, boolean domainsPanel, int stableDomains, int mutableDomains) {
            this.service = service;
            this.defaultDomain = defaultDomain;
            this.titleId = titleId;
            this.domainsPanel = domainsPanel;
            this.stableDomains = stableDomains;
            this.mutableDomains = mutableDomains;
        }

        /**
         * The service named by {@code serviceType}; without one (or an unknown one), the
         * default mail.ru screen for the app's own account type and the other-domain screen for
         * any other account type.
         */
        public static MailServiceResources fromString(String serviceType, String accountType) {
            for (MailServiceResources resources : values()) {
                // A null serviceType matches nothing, because equals is called on the constant's
                // own string.
                if (resources.service.equals(serviceType)) {
                    return resources;
                }
            }
            // Compared with equals on the MAIL_RU type's value, so a null accountType gives OTHER.
            // For example, fromString(null, that value) gives MAILRU_DEFAULT.
            return Authenticator.ValidAccountTypes.MAIL_RU.getValue().equals(accountType) ? MAILRU_DEFAULT : OTHER;
        }

        /** The service whose domain the login has; {@link #OTHER} when no offered service has it. */
        public static MailServiceResources fromAccount(String login) {
            // Trimmed and lower-cased with Locale.ROOT, so case and surrounding spaces do not
            // affect the match.
            String value = login == null ? "" : login.trim().toLowerCase(Locale.ROOT);
            int at = value.lastIndexOf('@');
            if (at >= 0) {
                // The domain keeps its '@' so it can be compared with defaultDomain, which also
                // starts with one.
                String domain = value.substring(at);
                for (MailServiceResources resources : values()) {
                    // MAILRU_DEFAULT is skipped, so its domain maps to MAILRU; a login with no '@'
                    // or an unmatched domain falls through to OTHER.
                    if (resources != MAILRU_DEFAULT && !resources.defaultDomain.isEmpty() && resources.defaultDomain.equals(domain)) {
                        return resources;
                    }
                }
            }
            return OTHER;
        }

        public String getService() {
            return service;
        }

        /** The domain a login without one gets, with its "@"; empty for other domains. */
        public String getDefaultDomain() {
            return defaultDomain;
        }

        /** The service's name as the service chooser shows it. */
        public int getTitleId() {
            return titleId;
        }

        public boolean showDomainsPanel() {
            return domainsPanel;
        }

        public int getAdditionalStableDomains() {
            return stableDomains;
        }

        public int getAdditionalMutableDomains() {
            return mutableDomains;
        }

        /** The look of the service's login screen; the app has one look for all of them. */
        public AuthTheme getTheme() {
            return AuthTheme.DEFAULT;
        }

        public int getInvalidLoginTextId() {
            return R.string.login_invalid;
        }

        /** A text with one argument: the login that the server refused. */
        public int getServerLoginErrorTextId() {
            // MAILRU and MAILRU_DEFAULT get their own text; every other constant gets the generic
            // one.
            return this == MAILRU || this == MAILRU_DEFAULT ? R.string.login_server_error_mailru : R.string.login_server_error;
        }

        /** Microsoft's services (Outlook, Hotmail, Live), which sign in through Microsoft's OAuth. */
        public boolean isMicrosoftDomain(Context context) {
            // The *_DIRECT constants have the same default domains as their twins, yet they are
            // excluded by name, so they never count here.
            return this != OUTLOOK_DIRECT && this != HOTMAIL_DIRECT && this != LIVE_DIRECT
                    && Authenticator.resolveType(defaultDomain, null) == Authenticator.Type.OUTLOOK_OAUTH;
        }

        public boolean isYahooDomain() {
            // Depends only on what resolveType returns for the default domain with a null second
            // argument.
            return Authenticator.resolveType(defaultDomain, null) == Authenticator.Type.YAHOO_OAUTH;
        }

        public boolean isYandexDomain() {
            return Authenticator.resolveType(defaultDomain, null) == Authenticator.Type.YANDEX_OAUTH;
        }

        @Override
        public String toString() {
            return service;
        }
    }
}
