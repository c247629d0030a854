/*
 * A single boolean query, with no way to be notified when the answer changes.
 */
package ru.pelraro.logic.content;

/**
 * Tells whether the data manager has loaded every account of the account store.
 */
public interface AccountsStateProvider {

    boolean isAllAccountsLoaded();
}
