package ru.pelraro.logic.content;

/**
 * The data manager's access to push delivery (MailContentService.getPushWrapper).
 */
public interface PushWrapper {
}
