package ru.pelraro.logic.content;

/**
 * Where the data manager's background synchronisation stands (MailContentService.getSyncState).
 */
public interface ContentSyncState {
}
