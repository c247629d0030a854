/*
 * Callback the service chooser uses to report the picked mail service.
 */
package ru.pelraro.auth;

/** The choice of a mail service on the service chooser. */
public interface ServiceListener {
    void loginWithService(EmailServiceResources.MailServiceResources service);
}
