package ru.pelraro.logic.content;

/**
 * The data manager's access-level contract that MailContentService builds on.
 */
public interface BaseContentService {

    /** Throws when the active account's content may not be accessed now (sign-in, PIN ...). */
    void checkAccess() throws AccessibilityException;
}
