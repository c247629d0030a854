package ru.pelraro.logic.content;

/**
 * The data manager's access-level contract that MailContentService builds on.
 */
public interface BaseContentService {
}
