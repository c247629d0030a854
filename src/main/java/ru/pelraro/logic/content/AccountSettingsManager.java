package ru.pelraro.logic.content;

/**
 * The data manager's keeper of the accounts' settings (getAccountSettingsManager).
 */
public interface AccountSettingsManager {
}
