package ru.pelraro.logic.content;

/**
 * Loads the active account's content in the background (MailContentService.getLoader).
 */
public interface ContentLoader {
}
