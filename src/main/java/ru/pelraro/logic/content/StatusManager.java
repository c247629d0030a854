package ru.pelraro.logic.content;

/**
 * The data manager's keeper of the accounts' statuses (DataManager.getStatusManager).
 */
public interface StatusManager {
}
