/*
 * Holds a transfer's amount and currency as the given strings and renders them for display through
 * toString.
 */
package ru.pelraro.ui.fragments;

import ru.pelraro.logic.content.CancellableTransaction;

/**
 * A money transfer attached to a message, as its attachments row shows it (amount and currency);
 * the user may cancel it.
 */
public class AttachMoneyViewModel implements CancellableTransaction {

    private final String amount;
    private final String currency;

    public AttachMoneyViewModel(String amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * Joins the two with one space: "250" and "EUR" give "250 EUR".
     */
    @Override
    public String toString() {
        return amount + " " + currency;
    }
}
