package ru.pelraro.ui.fragments.mailbox.plates;

/**
 * The list of choosable items a plate shows (the goods of a cart, the lines of a receipt, the
 * categories of a transaction).
 */
public interface PlateItems {

    /** Told which item of the plate's list the user chose. */
    interface PlateItemsListener {
    }
}
