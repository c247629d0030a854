/*
 * Immutable value holder for one queued category change: the constructor fixes the category, the
 * on/off flag and the mail id, and the getters only read them back. Nothing is validated, so a
 * null category or id is returned exactly as passed in.
 */
package ru.pelraro.logic.content.sync;

import ru.pelraro.logic.content.MailItemTransactionCategory;

/**
 * Parameters of a transaction category change queued as a sync action: the category of the mail
 * with the given id is switched on or off.
 */
public class TransactionCategoryParams {
    private final MailItemTransactionCategory category;
    private final boolean active;
    private final String id;

    public TransactionCategoryParams(MailItemTransactionCategory category, boolean active, String id) {
        this.category = category;
        this.active = active;
        this.id = id;
    }

    public MailItemTransactionCategory getCategory() {
        return category;
    }

    public boolean isActive() {
        return active;
    }

    public String getId() {
        return id;
    }
}
