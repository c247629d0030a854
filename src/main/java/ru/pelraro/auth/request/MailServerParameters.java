/*
 * Immutable, Serializable holder for one login's incoming (IMAP) and outgoing (SMTP) servers, each
 * described by a host, a port and an SSL flag; the constructor takes them in that order, IMAP
 * first, and the getters return them unchanged.
 */
package ru.pelraro.auth.request;

import java.io.Serializable;

/** The IMAP and SMTP servers of a login of another domain, as the user entered them. */
public class MailServerParameters implements Serializable {

    private final String login;
    private final String imapHost;
    private final int imapPort;
    private final boolean imapSsl;
    private final String smtpHost;
    private final int smtpPort;
    private final boolean smtpSsl;

    /**
     * Nothing is checked: a port of 0 or outside 1–65535 is stored as given, and hosts may be
     * null.
     */
    public MailServerParameters(String login, String imapHost, int imapPort, boolean imapSsl,
                                String smtpHost, int smtpPort, boolean smtpSsl) {
        this.login = login;
        this.imapHost = imapHost;
        this.imapPort = imapPort;
        this.imapSsl = imapSsl;
        this.smtpHost = smtpHost;
        this.smtpPort = smtpPort;
        this.smtpSsl = smtpSsl;
    }

    public String getLogin() {
        return login;
    }

    public String getImapHost() {
        return imapHost;
    }

    public int getImapPort() {
        return imapPort;
    }

    public boolean isImapSsl() {
        return imapSsl;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public int getSmtpPort() {
        return smtpPort;
    }

    public boolean isSmtpSsl() {
        return smtpSsl;
    }
}
