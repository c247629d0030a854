package ru.pelraro.logic.content;

/**
 * The data manager's session with the active account's content (MailContentService.getSession).
 */
public interface ContentSession {
}
