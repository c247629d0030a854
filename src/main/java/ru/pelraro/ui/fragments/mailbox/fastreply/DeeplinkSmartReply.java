/*
 * Pairs a mail id with the deeplink chosen for it; both are final, and only the mail id has a
 * getter.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

import ru.pelraro.config.Configuration;

/**
 * The smart reply deeplink chosen for one message (by its sender).
 */
public class DeeplinkSmartReply {

    private final String mailId;
    private final Configuration.SmartReplyDeeplink deeplink;

    public DeeplinkSmartReply(String mailId, Configuration.SmartReplyDeeplink deeplink) {
        this.mailId = mailId;
        this.deeplink = deeplink;
    }

    public String getMailId() {
        return mailId;
    }
}
