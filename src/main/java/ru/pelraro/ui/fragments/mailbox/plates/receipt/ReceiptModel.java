package ru.pelraro.ui.fragments.mailbox.plates.receipt;

/**
 * What the view of a receipt plate shows: the receipt of a purchase.
 */
public interface ReceiptModel {
}
