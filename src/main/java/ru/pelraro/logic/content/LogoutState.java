package ru.pelraro.logic.content;

/**
 * The state of a running or finished logout (MailContentService.getLogoutState).
 */
public interface LogoutState {
}
