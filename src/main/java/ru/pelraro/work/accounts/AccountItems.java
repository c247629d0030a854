/*
 * Only hosts the Listener interface. The private constructor keeps the class itself from ever
 * being instantiated.
 */
package ru.pelraro.work.accounts;

import java.util.List;

import ru.pelraro.ui.fragments.adapter.AccountListItem;

/**
 * The rows of the account list, as {@link LoadAccountItemsCommand} loads them.
 */
public final class AccountItems {

    private AccountItems() {
    }

    /**
     * Receives the loaded rows; null when they could not be loaded.
     */
    public interface Listener {
        void onCompleted(List<AccountListItem> items);
    }
}
